package unnamed

import android.content.Context
import android.content.SharedPreferences
import ru.seltetia.android.pult.application.PultApp

/**
 * The app's key-value settings, kept in SharedPreferences.
 *
 * The main file holds the account and app settings (DRIVER_ID, IS_REGISTERED, BASE_GLE, ...).
 * Data that belongs to one login is kept in separate files (session, profile, settings, orders,
 * messages) so that signing out can wipe each of them with one clear().
 */
object Preferences {

    private const val MAIN_FILE = "pult_preferences"

    @Volatile
    private var appContext: Context? = null

    /** Called by the application on start; until then the application context is looked up. */
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    private fun context(): Context {
        return appContext
            ?: PultApp.applicationContext?.also { appContext = it }
            ?: throw IllegalStateException("Preferences used before the application was created")
    }

    private fun file(name: String): SharedPreferences =
        context().getSharedPreferences(name, Context.MODE_PRIVATE)

    /** The main preferences file itself. */
    val instance: SharedPreferences
        get() = file(MAIN_FILE)

    fun getBoolean(key: String, def: Boolean): Boolean = instance.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) {
        instance.edit().putBoolean(key, value).apply()
    }

    fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun put(key: String, value: Boolean) = putBoolean(key, value)

    fun getString(key: String, def: String?): String? = instance.getString(key, def)

    fun putString(key: String, value: String?) {
        instance.edit().putString(key, value).apply()
    }

    fun getInt(key: String, def: Int): Int = instance.getInt(key, def)

    fun putInt(key: String, value: Int) {
        instance.edit().putInt(key, value).apply()
    }

    fun getLong(key: String, def: Long): Long = instance.getLong(key, def)

    fun putLong(key: String, value: Long) {
        instance.edit().putLong(key, value).apply()
    }

    fun getFloat(key: String, def: Float): Float = instance.getFloat(key, def)

    fun putFloat(key: String, value: Float) {
        instance.edit().putFloat(key, value).apply()
    }

    fun remove(key: String) {
        instance.edit().remove(key).apply()
    }

    // ---- typed single values -------------------------------------------------------------------

    class IntPref(val key: String, private val default: Int) {
        fun get(): Int = getInt(key, default)
        fun get(def: Int): Int = getInt(key, def)
        fun put(value: Int) = putInt(key, value)
        fun remove() = Preferences.remove(key)
    }

    class LongPref(val key: String, private val default: Long) {
        fun get(): Long = getLong(key, default)
        fun get(def: Long): Long = getLong(key, def)
        fun put(value: Long) = putLong(key, value)
        fun remove() = Preferences.remove(key)
    }

    class FloatPref(val key: String, private val default: Float) {
        fun get(): Float = getFloat(key, default)
        fun get(def: Float): Float = getFloat(key, def)
        fun put(value: Float) = putFloat(key, value)
        fun remove() = Preferences.remove(key)
    }

    class BooleanPref(val key: String, private val default: Boolean) {
        fun get(): Boolean = getBoolean(key, default)
        fun put(value: Boolean) = putBoolean(key, value)
        fun remove() = Preferences.remove(key)
    }

    class StringPref(val key: String, private val default: String? = null) {
        fun get(): String? = getString(key, default)
        fun put(value: String?) = putString(key, value)
        fun remove() = Preferences.remove(key)
    }

    /** When the priority data was last received (ms); -1 = never, so the first check always loads. */
    val priorityUpdatedAt = LongPref("PRIORITY_DATA_UPDATED_AT", -1L)

    /** Priority points left, as last received. */
    val priorityRemainingPoints = IntPref("PRIORITY_DATA_REMAINING_POINTS", 0)

    /** Priority points used this week, as last received. */
    val priorityUsedPoints = IntPref("PRIORITY_DATA_USED_POINTS", 0)

    /** Stores freshly received priority data together with the time it arrived. */
    fun savePriorityData(remainingPoints: Int, usedPoints: Int, receivedAt: Long = System.currentTimeMillis()) {
        priorityRemainingPoints.put(remainingPoints)
        priorityUsedPoints.put(usedPoints)
        priorityUpdatedAt.put(receivedAt)
    }

    /**
     * The time the driver last agreed to rate the franchise (Session time, ms). The rate offer
     * dialog writes it before the rating screen opens.
     */
    class TimestampStore internal constructor(private val pref: LongPref) {
        fun put(time: Long) = pref.put(time)
        fun get(): Long = pref.get()
        fun clear() = pref.remove()
    }

    private val rateOfferStore = TimestampStore(LongPref("RATE_FRANCH_ACCEPTED_AT", -1L))

    fun store(): TimestampStore = rateOfferStore

    // ---- per-login sections ----------------------------------------------------------------------

    /** One preferences file holding data of the current login. */
    class Section internal constructor(private val fileName: String) {
        val prefs: SharedPreferences
            get() = file(fileName)

        fun getString(key: String, def: String?): String? = prefs.getString(key, def)
        fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
        fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)
        fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
        fun remove(key: String) = prefs.edit().remove(key).apply()

        /** Removes everything stored in this section. */
        fun clear() {
            prefs.edit().clear().apply()
        }
    }

    private val session = Section("pult_session")
    private val profile = Section("pult_profile")
    private val settings = Section("pult_settings")
    private val orders = Section("pult_orders")
    private val messages = Section("pult_messages")

    fun sessionData(): Section = session
    fun profileData(): Section = profile
    fun settingsData(): Section = settings
    fun ordersData(): Section = orders
    fun messagesData(): Section = messages
}
