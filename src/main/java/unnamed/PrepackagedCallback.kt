package unnamed

/** Told when a database was created from a prepackaged file. */
fun interface PrepackagedCallback {
    fun onOpenPrepackagedDatabase(db: SqlDatabase)
}
