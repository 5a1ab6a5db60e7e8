package unnamed

/** Extra steps of an automatic migration, run after it. */
fun interface AutoMigrationSpec {
    fun onPostMigrate(db: SqlDatabase)
}
