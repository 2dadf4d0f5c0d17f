package com.renbera.helpers

import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface

object ImageUtil {
    @JvmStatic
    fun rotateImage(image: Bitmap?, degrees: Int): Bitmap? {
        if (image == null) return null
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        // createBitmap fits the output to the rotated bounds, so a 90 or 270 degree turn swaps
        // width and height. Filtering smooths the resampled pixels.
        return Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
    }

    /**
     * Turns a photo upright by the EXIF orientation of the file it was saved to.
     */
    @JvmStatic
    fun rotateImageIfRequired(image: Bitmap?, uri: Uri?): Bitmap? {
        // Without a file path there is no EXIF to read, and the image comes back unchanged.
        val path = uri?.path ?: return image
        // Mirrored and all other orientations leave the image as it is.
        return when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(image, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(image, 180)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(image, 270)
            else -> image
        }
    }

    /**
     * Scales the image down, keeping its shape, so that its longer side is at most maxSize.
     */
    @JvmStatic
    fun getResizedBitmap(image: Bitmap?, maxSize: Int): Bitmap? {
        if (image == null || (image.width <= maxSize && image.height <= maxSize)) return image
        val ratio = image.width.toFloat() / image.height
        // Example: 4000x3000 with maxSize 1000 gives a ratio of 1.333 and 1000x750. 3000x4000
        // gives 750x1000, and a square image gives 1000x1000.
        val width = if (ratio > 1) maxSize else (maxSize * ratio).toInt()
        val height = if (ratio > 1) (maxSize / ratio).toInt() else maxSize
        return Bitmap.createScaledBitmap(image, width, height, true)
    }
}
