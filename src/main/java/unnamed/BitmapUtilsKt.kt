/*
 * Helpers for image decoding: they pick a downscale ratio between two resolutions, decode a byte
 * buffer into a subsampled Bitmap, and read an image's size without decoding its pixels.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlin.math.min

internal fun getScaleRatio(original: PreviewResolution, desired: PreviewResolution) = computeScaleFactor(original, desired)
internal fun decodeBitmap(data: ResultValue, scaleFactor: Float) = decodeScaledBitmap(data, scaleFactor)
internal fun getImageSize(data: ResultValue) = readImageSize(data)

private fun computeScaleFactor(originalResolution: PreviewResolution, desiredResolution: PreviewResolution): Float {
    // Example: 4000x3000 to 1000x1000 gives ratios 4 and 3; the smaller one, 3, keeps both sides
    // at or above the desired size.
    val wRatio = originalResolution.width.toFloat() / desiredResolution.width
    val hRatio = originalResolution.height.toFloat() / desiredResolution.height
    return min(wRatio, hRatio)
}

private fun decodeScaledBitmap(data: ResultValue, scaleFactor: Float): Bitmap? {
    val options = BitmapFactory.Options().apply {
        // The fraction is truncated, and BitmapFactory rounds the sample size down to a power of
        // two, so 3.7 decodes at 1/2.
        inSampleSize = scaleFactor.toInt()
    }
    return BitmapFactory.decodeByteArray(data.bytes, 0, data.bytes.size, options)
}

private fun readImageSize(data: ResultValue): PreviewResolution {
    val options = BitmapFactory.Options().apply {
        // With bounds-only decoding no bitmap is returned; only outWidth and outHeight are filled.
        inJustDecodeBounds = true
    }
    BitmapFactory.decodeByteArray(data.bytes, 0, data.bytes.size, options)
    return PreviewResolution(options.outWidth, options.outHeight)
}
