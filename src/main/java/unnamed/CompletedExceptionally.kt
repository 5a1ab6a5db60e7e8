package unnamed

/** The final state of a job or continuation that ended with [cause]. */
open class CompletedExceptionally(@JvmField val cause: Throwable) {
    override fun toString(): String = "${DebugStrings.classSimpleName(this)}[$cause]"
}
