package unnamed

/** Runs suspending camera work from a plain thread, blocking it until the work finished. */
object BlockingRunner {
    @JvmStatic
    fun <T> runBlocking(block: suspend () -> T): T = unnamed.runBlocking { block() }
}
