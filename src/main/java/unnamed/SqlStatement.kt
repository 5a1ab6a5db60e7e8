package unnamed

/** A compiled SQL statement whose positional arguments (1-based) can be bound. */
interface SqlStatement {
    fun bindNull(index: Int)

    fun bindLong(index: Int, value: Long)

    fun bindDouble(index: Int, value: Double)

    fun bindString(index: Int, value: String)

    fun bindBlob(index: Int, value: ByteArray)
}
