// Stand-in for the QRGenerator library's QRGEncoder (not served here): encodes the text as a QR
// code with zxing core and draws it into a square bitmap, black on white.
package androidmads.library.qrgenearator

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

class QRGEncoder(private val data: String, bundle: Bundle?, private val type: String, private val dimension: Int) {

    /** Only the "TEXT_TYPE" type the app uses is known here; its data is encoded as it is. */
    val bitmap: Bitmap
        get() {
            require(type == "TEXT_TYPE") { "Unsupported QR content type: $type" }
            val matrix = QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension)
            val pixels = IntArray(matrix.width * matrix.height) { index ->
                if (matrix.get(index % matrix.width, index / matrix.width)) Color.BLACK else Color.WHITE
            }
            return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        }
}
