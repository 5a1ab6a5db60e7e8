package unnamed

/** A query and the arguments to bind to it. */
interface SqlQuery {
    fun getQuery(): String

    fun bindTo(statement: SqlStatement)
}
