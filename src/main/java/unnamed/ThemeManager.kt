package unnamed

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import java.util.Calendar
import java.util.WeakHashMap

/**
 * The look the driver chose: day, night or automatic (night from 21:00 to 07:00 city time) and the
 * text size. Screens apply it when they attach and are recreated when it changed since then.
 *
 * Settings: SETTINGS_THEME_MODE ("DAY", "NIGHT", "AUTO"; DAY by default) and SETTINGS_TEXT_SCALE
 * (a TextScaleSize name; DEFAULT by default).
 */
object ThemeManager {

    private const val KEY_MODE = "SETTINGS_THEME_MODE"
    private const val KEY_SCALE = "SETTINGS_TEXT_SCALE"

    enum class TextScaleSize(val scale: Float) {
        SMALL(0.85f),
        DEFAULT(1.0f),
        LARGE(1.15f),
        HUGE(1.3f)
    }

    enum class Mode {
        DAY,
        NIGHT,
        AUTO
    }

    /** The text size settings of the screens. */
    class Settings internal constructor() {
        fun fontScale(): Float = getTextScale().scale
    }

    private val settings = Settings()

    fun settings(): Settings = settings

    fun getTextScale(): TextScaleSize {
        val name = runCatching { Preferences.getString(KEY_SCALE, null) }.getOrNull()
        return TextScaleSize.values().firstOrNull { it.name == name } ?: TextScaleSize.DEFAULT
    }

    fun mode(): Mode {
        val name = runCatching { Preferences.getString(KEY_MODE, null) }.getOrNull()
        return Mode.values().firstOrNull { it.name == name } ?: Mode.DAY
    }

    /** Whether night colours are used now. */
    fun isNight(): Boolean = when (mode()) {
        Mode.DAY -> false
        Mode.NIGHT -> true
        Mode.AUTO -> {
            val hour = Calendar.getInstance(Session.timeZone()).get(Calendar.HOUR_OF_DAY)
            hour >= 21 || hour < 7
        }
    }

    object AutoTheme {
        fun isEnabled(): Boolean = mode() == Mode.AUTO
    }

    /** A dark map (Google Maps style JSON) for the night look. */
    private const val NIGHT_MAP_STYLE = "[" +
            "{\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#242f3e\"}]}," +
            "{\"elementType\":\"labels.text.stroke\",\"stylers\":[{\"color\":\"#242f3e\"}]}," +
            "{\"elementType\":\"labels.text.fill\",\"stylers\":[{\"color\":\"#746855\"}]}," +
            "{\"featureType\":\"road\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#38414e\"}]}," +
            "{\"featureType\":\"road\",\"elementType\":\"labels.text.fill\",\"stylers\":[{\"color\":\"#9ca5b3\"}]}," +
            "{\"featureType\":\"water\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#17263c\"}]}" +
            "]"

    /** The map look that goes with the current day/night look. */
    fun getMapStyle(context: Context?): MapStyle = if (isNight()) MapStyle(NIGHT_MAP_STYLE) else MapStyle(null)

    /** What a screen was built with: night colours and text size. */
    private data class Applied(val night: Boolean, val scale: TextScaleSize)

    private val applied = WeakHashMap<Activity, Applied>()

    private fun currentLook() = Applied(isNight(), getTextScale())

    /** Applies the chosen day/night colours to [activity] and remembers what it was built with. */
    fun applyTheme(activity: Activity) {
        val look = currentLook()
        if (activity is AppCompatActivity) {
            activity.delegate.localNightMode =
                if (look.night) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        }
        synchronized(applied) { applied[activity] = look }
    }

    /** Whether the look changed since [activity] applied it, so it must be recreated. */
    fun needsRecreate(activity: Activity): Boolean {
        val was = synchronized(applied) { applied[activity] } ?: return false
        return was != currentLook()
    }
}
