/*
 * Adapts a platform SQLiteProgram to SqlStatement. Each bind call goes unchanged to the wrapped
 * program, so indexes stay 1-based and every value lands in that one program.
 */
package unnamed

import android.database.sqlite.SQLiteProgram

/** Binds arguments into a platform SQLite program. */
open class SqliteProgramBase(private val program: SQLiteProgram) : SqlStatement {
    override fun bindNull(index: Int) = program.bindNull(index)

    override fun bindLong(index: Int, value: Long) = program.bindLong(index, value)

    override fun bindDouble(index: Int, value: Double) = program.bindDouble(index, value)

    override fun bindString(index: Int, value: String) = program.bindString(index, value)

    override fun bindBlob(index: Int, value: ByteArray) = program.bindBlob(index, value)
}
