package unnamed

import android.content.Context

/**
 * Holds a state and notifies its listeners when the state changes.
 */
abstract class ObservableState<T>(context: Context, private val taskExecutor: TaskExecutor) {

    // Only the application context of the passed-in context is kept.
    val appContext: Context = context.applicationContext

    private val lock = Any()

    private val listeners: MutableSet<ValueConsumer<T>> = mutableSetOf()

    private var state: T? = null

    fun addListener(listener: ValueConsumer<T>) {
        synchronized(lock) {
            // A duplicate add is ignored. Each new listener gets the current state at once on the
            // caller's thread, inside the lock.
            if (listeners.add(listener)) {
                if (listeners.size == 1) {
                    state = getInitialState()
                    WorkLogger.get().log(CONSTRAINT_TRACKER_TAG, "${javaClass.simpleName}: initial state = $state")
                    onFirstListenerAdded()
                }
                @Suppress("UNCHECKED_CAST")
                listener.accept(state as T)
            }
        }
    }

    fun removeListener(listener: ValueConsumer<T>) {
        synchronized(lock) {
            // onLastListenerRemoved runs only when removing a registered listener empties the set.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                onLastListenerRemoved()
            }
        }
    }

    fun setState(newState: T) {
        synchronized(lock) {
            // A null state always counts as a change; an equal non-null state triggers no
            // notification.
            if (state == null || state != newState) {
                state = newState
                // Notify the listeners on a background thread.
                val listenersList: List<ValueConsumer<T>> = ArrayList(listeners)
                taskExecutor.backgroundExecutor().execute {
                    notifyListeners(listenersList, this@ObservableState)
                }
            }
        }
    }

    private fun notifyListeners(
            listenersList: List<ValueConsumer<T>>,
            observable: ObservableState<T>) {
        for (listener in listenersList) {
            // The value delivered is the state when the task runs, so after quick setState calls a
            // listener may get the newest value twice and miss the ones in between.
            @Suppress("UNCHECKED_CAST")
            listener.accept(observable.state as T)
        }
    }

    /**
     * @return the initial state of this instance.
     */
    abstract fun getInitialState(): T

    /**
     * Called when the first listener is added to this tracker.
     */
    abstract fun onFirstListenerAdded()

    /**
     * Called when the last listener is removed from this tracker.
     */
    abstract fun onLastListenerRemoved()
}
