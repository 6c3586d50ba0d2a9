// Replacement for the shop's server (stubs/server): image bytes it serves. Product and promotion
// pictures are plain squares of one colour (PNG written here); thumbnails of uploaded chat
// pictures are scaled down with the JDK's image I/O.
package com.evlarix.foodexpress.stubserver

import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import javax.imageio.ImageIO

object Images {
    const val THUMBNAIL_SIZE = 200

    /** A `size`×`size` PNG of one colour given as "#RRGGBB". */
    fun solidPng(color: String, size: Int): ByteArray {
        val rgb = color.removePrefix("#").toInt(16)
        val row = ByteArray(1 + size * 3)
        for (x in 0 until size) {
            row[1 + x * 3] = (rgb shr 16).toByte()
            row[2 + x * 3] = (rgb shr 8).toByte()
            row[3 + x * 3] = rgb.toByte()
        }
        val pixels = ByteArrayOutputStream()
        DeflaterOutputStream(pixels).use { out -> repeat(size) { out.write(row) } }

        val png = ByteArrayOutputStream()
        val data = DataOutputStream(png)
        data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        val header = ByteArrayOutputStream().also { h ->
            DataOutputStream(h).apply { writeInt(size); writeInt(size); write(byteArrayOf(8, 2, 0, 0, 0)) }
        }
        chunk(data, "IHDR", header.toByteArray())
        chunk(data, "IDAT", pixels.toByteArray())
        chunk(data, "IEND", ByteArray(0))
        return png.toByteArray()
    }

    private fun chunk(out: DataOutputStream, type: String, body: ByteArray) {
        val typeBytes = type.toByteArray(Charsets.US_ASCII)
        out.writeInt(body.size)
        out.write(typeBytes)
        out.write(body)
        out.writeInt(CRC32().apply { update(typeBytes); update(body) }.value.toInt())
    }

    /** The picture scaled so that its long side is at most [THUMBNAIL_SIZE], as JPEG; the bytes as they are if they can't be read. */
    fun thumbnail(bytes: ByteArray): ByteArray = try {
        val image = ImageIO.read(ByteArrayInputStream(bytes))
        if (image == null || maxOf(image.width, image.height) <= THUMBNAIL_SIZE) bytes else {
            val scale = THUMBNAIL_SIZE.toDouble() / maxOf(image.width, image.height)
            val width = maxOf(1, (image.width * scale).toInt())
            val height = maxOf(1, (image.height * scale).toInt())
            val small = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
            small.createGraphics().apply { drawImage(image, 0, 0, width, height, null); dispose() }
            ByteArrayOutputStream().also { ImageIO.write(small, "jpg", it) }.toByteArray()
        }
    } catch (e: Exception) {
        bytes
    }
}
