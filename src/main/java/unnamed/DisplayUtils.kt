package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.view.View
import ru.citymobil.cargo.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Screen-unit conversions and the bitmap work behind photo picking, photo upload and map markers.
 */
object DisplayUtils {

    /**
     * The object itself, for callers that reach it through an instance.
     */
    @JvmStatic
    val instance: DisplayUtils
        get() = this

    /**
     * Per-build resources that depend on enabled features.
     */
    @JvmField
    val featureEnabled = Features()

    class Features {
        /**
         * The image stamped on inspection photos: the app icon.
         */
        fun watermarkResId(): Int = R.mipmap.ic_notification_icon
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = DimensionHelper.dpToPx(context, dp)

    @JvmStatic
    fun toPixels(context: Context, dp: Int): Int = DimensionHelper.dpToPx(context, dp)

    @JvmStatic
    fun getDimension(context: Context, dp: Int): Int = DimensionHelper.dpToPx(context, dp)

    /**
     * Icon shown next to the driver's rating: brand levels get the league cup, all others a star.
     */
    @JvmStatic
    fun levelIcon(level: DriverRatingStore.Level): Int =
        if (level == DriverRatingStore.Level.DEFAULT_BREND || level == DriverRatingStore.Level.PRO_BREND) {
            R.drawable.ic_profile_menu_champions_league
        } else {
            R.drawable.ic_profile_star
        }

    /**
     * Draws a view, laid out at its natural (wrap_content) size when it has not been laid out
     * yet, into a new ARGB bitmap. Used for map marker images.
     */
    @JvmStatic
    fun toBitmap(view: View): Bitmap {
        if (view.width <= 0 || view.height <= 0) {
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(spec, spec)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(max(1, view.width), max(1, view.height), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * The picked image of a result intent: its content Uri first, then the small "data" bitmap a
     * camera app may put in the extras. Null when neither can be read.
     */
    @JvmStatic
    fun loadBitmap(context: Context, data: Intent): Bitmap? {
        val uri = data.data
        if (uri != null) {
            val bitmap = try {
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            if (bitmap != null) return bitmap
        }
        return try {
            data.extras?.get("data") as? Bitmap
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun decodeBitmap(context: Context, data: Intent): Bitmap? = loadBitmap(context, data)

    /**
     * Rotates the bitmap by the EXIF orientation stored in the image at uri. The bitmap is
     * returned unchanged when there is no orientation or it cannot be read.
     */
    @JvmStatic
    fun fixOrientation(context: Context, bitmap: Bitmap, uri: Uri): Bitmap {
        val orientation = try {
            context.contentResolver.openInputStream(uri)?.use {
                ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } ?: ExifInterface.ORIENTATION_NORMAL
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        if (degrees == 0f) return bitmap
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Shrinks the bitmap so that its longer side is at most maxSide, keeping the aspect ratio.
     * A bitmap that already fits is returned as it is.
     */
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, maxSide: Int, filter: Boolean): Bitmap {
        val longer = max(bitmap.width, bitmap.height)
        if (longer <= maxSide || longer == 0) return bitmap
        val ratio = maxSide.toFloat() / longer
        val width = max(1, (bitmap.width * ratio).roundToInt())
        val height = max(1, (bitmap.height * ratio).roundToInt())
        return Bitmap.createScaledBitmap(bitmap, width, height, filter)
    }

    /**
     * A small preview whose longer side is size pixels.
     */
    @JvmStatic
    fun thumbnail(bitmap: Bitmap, size: Int): Bitmap = scaleBitmap(bitmap, size, true)

    /**
     * Writes the bitmap as JPEG. With maxSizeKb above 0 the quality is lowered in steps of 10
     * (from 90 down to 10) until the data fits; false when it never fits or writing fails.
     */
    @JvmStatic
    @JvmOverloads
    fun saveBitmap(file: File, bitmap: Bitmap, maxSizeKb: Int = 0): Boolean {
        return try {
            var quality = 90
            var bytes: ByteArray
            while (true) {
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
                bytes = stream.toByteArray()
                if (maxSizeKb <= 0 || bytes.size <= maxSizeKb * 1024) break
                if (quality <= 10) return false
                quality -= 10
            }
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { it.write(bytes) }
            true
        } catch (e: Exception) {
            false
        }
    }
}
