package unnamed

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import java.util.Locale

/**
 * The app's log plus the small main-thread helpers the screens share (delayed runs, soft keyboard,
 * drawables looked up by name, geo conversions and number formatting for labels).
 *
 * Log lines go through LogManager: they are always written to the log cache and printed to the
 * console only in the admin app mode.
 */
object Logger {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun log(tag: String, message: String) {
        LogManager.logDebug(tag, message)
    }

    fun debug(tag: String, message: String) {
        LogManager.logDebug(tag, message)
    }

    /** Runs [block] on the main thread after [delayMs] milliseconds. */
    fun runDelayed(delayMs: Long, block: () -> Unit) {
        mainHandler.postDelayed({ block() }, delayMs)
    }

    fun postDelayed(delayMs: Long, block: () -> Unit) = runDelayed(delayMs, block)

    /** Logs which input field was set up (its id name, input type and text length, not the text). */
    fun logInputView(view: TextView) {
        val idName = if (view.id != View.NO_ID) {
            runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.id.toString())
        } else "no_id"
        log("Input", "$idName type=${view.inputType} length=${view.text?.length ?: 0}")
    }

    /** Focuses [view] and opens the soft keyboard for it. */
    fun showKeyboard(view: View) = unnamed.showKeyboard(view)

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideKeyboard(activity: Activity) = ActivityUtils.hideKeyboard(activity)

    /** The id of the drawable called [name], or 0 when the app has none by that name. */
    fun getDrawableResId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    fun getDrawableIdByName(context: Context, name: String): Int = getDrawableResId(context, name)

    fun toGeoPoint(location: Location): GeoPoint = location.toGeoPoint()

    fun toLocation(point: GeoPoint): Location {
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = point.getLatitude()
        location.longitude = point.getLongitude()
        location.time = System.currentTimeMillis()
        return location
    }

    /** [value] with [digits] decimals, e.g. format(12.345, 1) = "12.3". */
    fun format(value: Double, digits: Int): String {
        return String.format(Locale.getDefault(), "%.${digits}f", value)
    }

    fun format(value: Float, digits: Int): String = format(value.toDouble(), digits)
}

fun log(tag: String, message: String) = Logger.log(tag, message)

fun logDebug(tag: String, message: String) = Logger.debug(tag, message)

fun postDelayed(delayMs: Long, block: () -> Unit) = Logger.runDelayed(delayMs, block)
