package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import java.io.File
import java.io.FileOutputStream

/**
 * Turns a picture from the camera into the photo the app keeps: [process] rotates it upright,
 * mirrors it when asked (front camera) and scales it down to a bounded size; [saveToFile] writes
 * the result as JPEG. Subclasses add their own steps (TimestampPhotoProcessor: face check and a
 * time stamp). The bitmap being worked on is [currentBitmap].
 */
open class ImageProcessor(protected val context: Activity) {

    /** What [process] gave: the photo and its preview, or the error to show. */
    sealed class ProcessResult

    class SuccessResult(val bitmap: Bitmap, val preview: Bitmap) : ProcessResult()

    class ErrorResult(val error: ErrorCatalog.ErrorInfo) : ProcessResult()

    protected var currentBitmap: Bitmap? = null
        private set

    /** The photo [process] produced, null before it ran. */
    fun result(): Bitmap? = currentBitmap

    protected fun updateBitmap(bitmap: Bitmap) {
        currentBitmap = bitmap
    }

    open fun process(bitmap: Bitmap, rotation: Int, flipHorizontal: Boolean): ProcessResult {
        return try {
            updateBitmap(transform(bitmap, rotation, MAX_SIZE, flipHorizontal))
            SuccessResult(currentBitmap!!, createPreview(currentBitmap!!))
        } catch (e: OutOfMemoryError) {
            ErrorResult(ErrorCatalog.PHOTO_OUT_OF_MEMORY)
        }
    }

    open fun saveToFile(outFile: File): Boolean {
        val bitmap = currentBitmap ?: return false
        return try {
            outFile.parentFile?.mkdirs()
            FileOutputStream(outFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            true
        } catch (e: Exception) {
            Logger.log("ImageProcessor", "save failed: ${e.message}")
            false
        }
    }

    /**
     * [bitmap] turned by [rotation] degrees, mirrored when [flipHorizontal], and scaled so that
     * its longer side is at most [maxSize] (never enlarged).
     */
    protected fun transform(bitmap: Bitmap, rotation: Int, maxSize: Int, flipHorizontal: Boolean): Bitmap {
        val longer = Math.max(bitmap.width, bitmap.height)
        val scale = if (longer > maxSize) maxSize.toFloat() / longer else 1f
        val matrix = Matrix()
        matrix.postScale(if (flipHorizontal) -scale else scale, scale)
        if (rotation % 360 != 0) matrix.postRotate(rotation.toFloat())
        if (scale == 1f && !flipHorizontal && rotation % 360 == 0) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        val result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        return if (result.isMutable) result else result.copy(Bitmap.Config.ARGB_8888, true)
    }

    /** A small copy for lists and result extras (longer side [PREVIEW_SIZE]). */
    protected fun createPreview(bitmap: Bitmap): Bitmap {
        val longer = Math.max(bitmap.width, bitmap.height).coerceAtLeast(1)
        val scale = Math.min(1f, PREVIEW_SIZE.toFloat() / longer)
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).toInt().coerceAtLeast(1),
            (bitmap.height * scale).toInt().coerceAtLeast(1),
            true
        )
    }

    companion object {
        const val MAX_SIZE = 1600
        const val PREVIEW_SIZE = 256
    }
}
