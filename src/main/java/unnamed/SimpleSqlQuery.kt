/*
 * A SqlQuery holding fixed SQL text plus optional positional arguments, which the companion Binder
 * binds into a SqlStatement. Each value is mapped by its runtime type. Float widens to double,
 * integer types go to long, Boolean becomes 1 or 0, byte arrays become blobs and null uses
 * bindNull.
 */
package unnamed

import android.annotation.SuppressLint
import kotlin.jvm.JvmStatic

class SimpleSqlQuery(
        private val query: String,
        private val bindArgs: Array<Any?>?) : SqlQuery {

    constructor(query: String) : this(query, null)

    override fun getQuery(): String = query

    override fun bindTo(statement: SqlStatement) = bindAll(statement, bindArgs)

    companion object Binder {

        // Unsupported types such as Char or List throw IllegalArgumentException, and bindAll stops
        // with the earlier positions already bound.
        fun bind(statement: SqlStatement, position: Int, arg: Any?) {
            when (arg) {
                null -> statement.bindNull(position)
                is ByteArray -> statement.bindBlob(position, arg)
                is Float -> statement.bindDouble(position, arg.toDouble())
                is Double -> statement.bindDouble(position, arg)
                is Long -> statement.bindLong(position, arg)
                is Int -> statement.bindLong(position, arg.toLong())
                is Short -> statement.bindLong(position, arg.toLong())
                is Byte -> statement.bindLong(position, arg.toLong())
                is String -> statement.bindString(position, arg)
                is Boolean -> statement.bindLong(position, if (arg) 1 else 0)
                else -> throw IllegalArgumentException("Cannot bind $arg at index $position"
                        + " Supported types: Null, ByteArray, Float,"
                        + " Double, Long, Int, Short, Byte, String")
            }
        }

        @SuppressLint("SyntheticAccessor")
        @JvmStatic
        fun bindAll(statement: SqlStatement, bindArgs: Array<Any?>?) {
            // A null array binds nothing, and so does an empty one.
            bindArgs ?: return
            for ((index, arg) in bindArgs.withIndex()) {
                // SQL bind positions are 1-based
                val position = index + 1
                // For example, args [null, 3] bind null at 1 and long 3 at 2.
                bind(statement, position, arg)
            }
        }
    }
}
