/*
 * Copies two legacy work-helper values from the old SharedPreferences file into the Preference
 * table, then clears the file.
 */
package unnamed

import android.content.Context

/**
 * Moves the values the work helpers once kept in SharedPreferences ("androidx.work.util.preferences")
 * into the Preference table, then clears that file.
 */
object PreferenceDataMigrator {
    private const val PREFERENCES_FILE = "androidx.work.util.preferences"
    private const val KEY_LAST_CANCEL_ALL_TIME_MS = "last_cancel_all_time_ms"
    private const val KEY_RESCHEDULE_NEEDED = "reschedule_needed"

    @JvmStatic
    fun migrate(context: Context, db: SqlDatabase) {
        val prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
        // If neither key is present, the file was already cleared or never written, so the table
        // is left alone.
        if (!prefs.contains(KEY_LAST_CANCEL_ALL_TIME_MS) && !prefs.contains(KEY_RESCHEDULE_NEEDED)) return
        val lastCancelAll = prefs.getLong(KEY_LAST_CANCEL_ALL_TIME_MS, 0L)
        // The table keeps longs, so the boolean is stored as 1 or 0.
        val rescheduleNeeded = if (prefs.getBoolean(KEY_RESCHEDULE_NEEDED, false)) 1L else 0L
        db.execSql("INSERT OR REPLACE INTO `Preference` (`key`, `long_value`) VALUES (?, ?)", arrayOf(KEY_LAST_CANCEL_ALL_TIME_MS, lastCancelAll))
        db.execSql("INSERT OR REPLACE INTO `Preference` (`key`, `long_value`) VALUES (?, ?)", arrayOf(KEY_RESCHEDULE_NEEDED, rescheduleNeeded))
        // Clearing the file makes the check above return early on every later call.
        prefs.edit().clear().apply()
    }
}
