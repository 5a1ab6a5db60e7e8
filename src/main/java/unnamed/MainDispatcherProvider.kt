package unnamed

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext

/** Loads the dispatcher of the main (UI) thread once. */
object MainDispatcherProvider {

    /** Posts to the main looper; a [MissingMainDispatcher] when there is no main looper. */
    val dispatcher: MainDispatcher by lazy { load() }

    private fun load(): MainDispatcher =
        try {
            val looper = Looper.getMainLooper()
            if (looper == null) MissingMainDispatcher(null) else LooperDispatcher(Handler(looper), false)
        } catch (e: RuntimeException) {
            MissingMainDispatcher(e)
        }

    private class LooperDispatcher(
        private val handler: Handler,
        private val invokeImmediately: Boolean
    ) : MainDispatcher() {
        private val immediateDispatcher: MainDispatcher by lazy {
            if (invokeImmediately) this else LooperDispatcher(handler, true)
        }

        override fun immediate(): MainDispatcher = immediateDispatcher

        override fun isDispatchNeeded(context: CoroutineContext): Boolean =
            !invokeImmediately || Looper.myLooper() != handler.looper

        override fun dispatch(context: CoroutineContext, block: Runnable) {
            handler.post(block)
        }
    }

    /** Stands for the main dispatcher where no main looper exists: dispatching fails. */
    class MissingMainDispatcher(private val cause: Throwable?) : MainDispatcher() {
        override fun immediate(): MainDispatcher = this

        override fun isDispatchNeeded(context: CoroutineContext): Boolean = missing()

        override fun dispatch(context: CoroutineContext, block: Runnable) {
            missing()
        }

        private fun missing(): Nothing =
            throw IllegalStateException("Module with the Main dispatcher is missing", cause)
    }
}
