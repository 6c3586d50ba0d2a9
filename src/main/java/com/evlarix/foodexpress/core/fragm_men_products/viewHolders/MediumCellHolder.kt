/*
 * A medium cell that, after the base text binding, decides whether the price and the buy button
 * share one row or are stacked. updateUI measures the price text and the wider of the button's two
 * labels in bold, then adds a fixed 226 dp allowance and compares the total with the screen width.
 * The layout must contain the add group, price, buy button and price row, because each is
 * dereferenced with !!.
 */
package com.evlarix.foodexpress.core.fragm_men_products.viewHolders

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.ProductButton
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBackgrDarkColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.common.interfaces.RecyclerVProductListener

class MediumCellHolder(itemView: View, listener: RecyclerVProductListener): BaseProductsCellHolder(
    itemView, listener){

    private var _productImage : ImageViewBackgrDarkColors? = null
    private var _productName : TextViewColors? = null
    private var _productDescription: TextViewColors? = null
    private var _productPrice : TextViewColors? = null
    private var _productWeight: TextViewColors? = null
    private var _skeletonGroup : FrameLayout? = null
    private var _buyBtn : ProductButton? = null

    private var _product_addSkeleton: RelativeLayout? = null
    private var _priceLinearLayout : LinearLayout? = null

    init {
        _productImage = itemView.findViewById(R.id.product_image)
        _productName = itemView.findViewById(R.id.product_name)
        _productDescription = itemView.findViewById(R.id.product_description)
        _productPrice = itemView.findViewById(R.id.product_price)
        _productWeight = itemView.findViewById(R.id.product_weight)

        _skeletonGroup = itemView.findViewById(R.id.skeletGroupProducts)

        _buyBtn = itemView.findViewById(R.id.productBuyBtn)
        _product_addSkeleton = itemView.findViewById(R.id.product_addSkeleton)
        _priceLinearLayout = itemView.findViewById(R.id.priceLinearLayout)
    }

    /**
     * A new Paint with the default bold typeface is used, so the result only estimates the width
     * and ignores the view's own font.
     */
    private fun getTextWidthWithSize(textSize : Float, text: String): Float {
        val paint = Paint()
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.textSize = textSize
        return paint.measureText(text)
    }

    /**
     * Converts a dp value to pixels; for example, 8 becomes 24 at density 3.
     */
    private fun dpToPixels(dp: Int) : Int{
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            itemView.context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Worked case at density 3: the allowance is 678 px; with a 150 px price and a 260 px label,
     * the total of 1088 px is at least 1080 px on a 1080 px screen, so the row turns vertical.
     */
    override fun updateUI() {
        super.updateUI()

        var layoutParams = _product_addSkeleton!!.getLayoutParams() as ViewGroup.MarginLayoutParams

        // The full display width is used, not the width of the cell.
        val displayMetrics = DisplayMetrics()
        val windowManager =
            itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        windowManager.getDefaultDisplay().getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels

        val margins = 226 * itemView.context.getResources().getDisplayMetrics().density
        val priceWidth = getTextWidthWithSize(_productPrice!!.textSize, _productPrice!!.text.toString())

        // Both button labels are measured at the text size of the button's descriptionTextView.
        val alrWidth = getTextWidthWithSize(_buyBtn!!.findViewById<TextView>(R.id.descriptionTextView).textSize, _buyBtn!!._buttonText)
        var buyWidth = getTextWidthWithSize(_buyBtn!!.findViewById<TextView>(R.id.descriptionTextView).textSize, _buyBtn!!._buttonTextAlready)

        // The wider label is kept, so the layout choice holds whichever label the button shows.
        if (alrWidth > buyWidth) {
            buyWidth = alrWidth
        }

        // Stack price and buy button vertically when they don't fit in one row
        if (margins + priceWidth + buyWidth >= width){

            _priceLinearLayout!!.orientation = LinearLayout.VERTICAL
            // Stacking adds an 8 dp top gap above the add group; the horizontal case resets all
            // margins to zero.
            layoutParams.setMargins(0, dpToPixels(8), 0, 0)

        }else{
            _priceLinearLayout!!.orientation = LinearLayout.HORIZONTAL
            layoutParams.setMargins(0, 0, 0, 0)
        }

    }

    override val productName: TextView?
        get() = _productName
    override val productPrice: TextView?
        get() = _productPrice
    override val productImage: ImageView?
        get() = _productImage
    override val productWeight: TextView?
        get() = _productWeight

    override val productDescription: TextView?
        get() = _productDescription

    override val buyBtn: ProductButton?
        get() = _buyBtn
}
