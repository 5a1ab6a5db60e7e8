package unnamed

/** Opens and closes one SQLite database file. */
interface SqliteLibrary {
    val databaseName: String?

    fun getWritableDatabase(): SqlDatabase

    fun close()
}
