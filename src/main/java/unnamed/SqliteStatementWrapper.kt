package unnamed

import android.database.sqlite.SQLiteStatement

/** Платформо-зависимый враппер */
class SqliteStatementWrapper(
    private val statement: SQLiteStatement
) : SqliteProgramBase(statement), PlaybackPosition {
    /**
     * Returns the number of rows changed by update or delete.
     */
    override fun getIndex(): Int = statement.executeUpdateDelete()
    /**
     * Returns the new row ID, or -1 on failure.
     */
    override fun getTimeMillis(): Long = statement.executeInsert()
}
