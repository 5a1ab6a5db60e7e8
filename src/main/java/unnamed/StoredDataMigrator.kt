package unnamed

import android.content.Context

/**
 * Moves the id counters the work helpers once kept in SharedPreferences ("androidx.work.util.id")
 * into the Preference table, then clears that file.
 */
object StoredDataMigrator {
    private const val PREFERENCES_FILE = "androidx.work.util.id"
    private val KEYS = listOf("next_job_scheduler_id", "next_alarm_manager_id")

    @JvmStatic
    fun migrate(context: Context, db: SqlDatabase) {
        val prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
        val present = KEYS.filter { prefs.contains(it) }
        if (present.isEmpty()) return
        for (key in present) {
            db.execSql("INSERT OR REPLACE INTO `Preference` (`key`, `long_value`) VALUES (?, ?)", arrayOf(key, prefs.getInt(key, 0).toLong()))
        }
        prefs.edit().clear().apply()
    }
}
