package unnamed

/** The database a [Migration] changes. */
interface SqlDatabase {
    /** Runs one SQL statement that returns no rows. */
    fun execSql(sql: String)

    /** Runs one SQL statement with positional [bindArgs]. */
    fun execSql(sql: String, bindArgs: Array<out Any?>)
}
