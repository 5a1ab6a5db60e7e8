/*
 * Moves the schema from version 7 to 8 by indexing WorkSpec's period_start_time column, without
 * failing if the index already exists.
 */
package unnamed

object WorkSpecPeriodIndexMigration: Migration(7, 8) {

	override fun migrate(db: SqlDatabase) {
		db.execSql("""
    CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `workspec`(`period_start_time`)
    """)
	}
}
