package unnamed

import java.io.Closeable

/** A dispatcher backed by threads of its own, which [close] releases. */
abstract class ExecutorDispatcher : TaskDispatcher(), Closeable {
    abstract override fun close()
}
