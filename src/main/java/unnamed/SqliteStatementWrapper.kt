/*
 * Exposes an SQLiteStatement as PlaybackPosition: each index read runs an update or delete, and
 * each timeMillis read runs an insert.
 */
package unnamed

import android.database.sqlite.SQLiteStatement

/** Платформо-зависимый враппер */
class SqliteStatementWrapper(
    private val statement: SQLiteStatement
) : SqliteProgramBase(statement), PlaybackPosition {
    override val index: Int get() = statement.executeUpdateDelete()
    override val timeMillis: Long get() = statement.executeInsert()
}
