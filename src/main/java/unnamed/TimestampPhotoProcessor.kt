/*
 * Prepares camera photos by transforming them to at most 1280 pixels and optionally requiring a
 * detected face. It stamps a watermark image and the current time onto the result, then can save
 * it as JPEG. process works on currentBitmap from the ImageProcessor base, and saveToFile writes
 * whatever that bitmap holds afterwards.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.media.FaceDetector
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

class TimestampPhotoProcessor(private val faceRequired: Boolean, context: Activity) : ImageProcessor(context) {
    private val maxSize = 1280
    /**
     * Only the first two process calls with faceRequired check for a face. Later calls skip
     * detection and always watermark.
     */
    private var faceRetries = 2

    public override fun process(bitmap: Bitmap, rotation: Int, flipHorizontal: Boolean): ImageProcessor.ProcessResult {
        try {
            updateBitmap(bitmap)
            updateBitmap(transform(bitmap, rotation, maxSize, flipHorizontal))
            if (faceRequired && faceRetries > 0) {
                faceRetries--
                val b: Bitmap = currentBitmap!!
                val faceDetector = FaceDetector(b.width, b.height, 1)
                val faces = arrayOfNulls<FaceDetector.Face>(1)
                val face: FaceDetector.Face? = if (faceDetector.findFaces(currentBitmap!!, faces) > 0) faces[0] else null
                // A face is accepted only at a confidence of 0.3 or more; otherwise the photo
                // fails with PHOTO_NOT_DETECTED_FACE.
                if (face != null && face.confidence() >= 0.3f) {
                    drawSafely(this)
                } else {
                    return ImageProcessor.ErrorResult(ErrorCatalog.PHOTO_NOT_DETECTED_FACE)
                }
            } else {
                drawSafely(this)
            }
            return ImageProcessor.SuccessResult(currentBitmap!!, createPreview(currentBitmap!!))
        } catch (e: Exception) {
            e.printStackTrace()
            // An OutOfMemoryError thrown directly is an Error, not an Exception, so it is not
            // caught here. Only an exception whose cause is one maps to PHOTO_OUT_OF_MEMORY.
            val error: ErrorCatalog.ErrorInfo = if (e.cause is OutOfMemoryError) {
                System.gc()
                ErrorCatalog.PHOTO_OUT_OF_MEMORY
            } else {
                ErrorCatalog.ERROR_CODE_109
            }
            return ImageProcessor.ErrorResult(error)
        }

    }

    override fun saveToFile(outFile: File): Boolean {
        try {
            val stream = FileOutputStream(outFile)
            try {
                // JPEG quality is 50. If currentBitmap is null, nothing is written but true is
                // still returned.
                currentBitmap?.compress(Bitmap.CompressFormat.JPEG, 50, stream)
            } finally {
                stream.close()
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    private fun drawWatermark() {
        val c = Canvas(currentBitmap!!)
        val p = Paint()
        p.color = Color.WHITE
        p.textSize = 14f
        val strokePaint = Paint()
        strokePaint.color = Color.BLACK
        strokePaint.textSize = 14f
        strokePaint.strokeWidth = 2f
        strokePaint.style = Paint.Style.STROKE
        val watermark = BitmapFactory.decodeResource(context.resources, DisplayUtils.featureEnabled.watermarkResId())
        // The watermark sits 20 px from the left and bottom edges.
        c.drawBitmap(
                watermark, 20f,
                (currentBitmap!!.height - watermark.height - 20).toFloat(), p
        )
        val text = SimpleDateFormat("HH:mm dd.MM.yyyy", LocaleHelper.localeFor(context)).format(Date())
        val textBounds = Rect()
        p.getTextBounds(text, 0, text.length, textBounds)
        // The timestamp is right-aligned with a 20 px margin, so a 1280 px wide bitmap and 100 px
        // of text give x = 1160.
        val x = (currentBitmap!!.width - 20 - textBounds.width()).toFloat()
        val y = (currentBitmap!!.height - 20 - textBounds.height()).toFloat()
        // The black stroke is drawn first and the white fill over it, which outlines the text.
        c.drawText(text, x, y, strokePaint)
        c.drawText(text, x, y, p)
    }

    companion object {

        /**
         * Swallows drawing failures so a photo still succeeds without its watermark.
         */
        private fun drawSafely(self: TimestampPhotoProcessor) {
            try {
                self.drawWatermark()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
