package unnamed

/** Creates the open helper of a database from its configuration. */
fun interface OpenHelperFactory {
    fun create(configuration: DatabaseConfiguration): SqliteLibrary
}
