/*
 * Moves the database from version 9 to 10 by creating the Preference table if absent, then runs
 * PreferenceDataMigrator and StoredDataMigrator in that order.
 */
package unnamed

import android.content.Context

class PreferenceMigration(private val context: Context) : Migration(9, 10) {
    override fun migrate(db: SqlDatabase) {
        db.execSql(
            "CREATE TABLE IF NOT EXISTS `Preference` (" +
                "`key` TEXT NOT NULL, " +
                "`long_value` INTEGER, " +
                "PRIMARY KEY(`key`)" +
                ")"
        )
        PreferenceDataMigrator.migrate(context, db)
        StoredDataMigrator.migrate(context, db)
    }
}
