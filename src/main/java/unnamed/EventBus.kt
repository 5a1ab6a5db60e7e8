package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Delivers request results and app events to the listeners subscribed to their [RequestType].
 * Delivery always happens on the main thread: a call made on it delivers at once, a call from any
 * other thread is posted to the main looper.
 */
object EventBus {

    @JvmStatic
    val instance: EventBus
        get() = this

    private val listeners = ConcurrentHashMap<RequestType, CopyOnWriteArrayList<EventListener>>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Receives results for the request types it is subscribed to. Callers name their callbacks in
     * several ways, so each success callback hands over to the next one by default and each failure
     * callback does the same; a listener overrides the one it uses. The bus calls [onResponse] for a
     * result and [onRequestFailed] for a failed request.
     */
    interface EventListener {
        fun onResponse(type: RequestType, response: StatusResponse) = onRequestResult(type, response)

        fun onRequestResult(type: RequestType, response: StatusResponse) = onRequestSuccess(type, response)

        fun onRequestSuccess(type: RequestType, response: StatusResponse) = onSuccess(type, response)

        fun onSuccess(type: RequestType, response: StatusResponse) = onMessagesLoaded(type, response)

        fun onMessagesLoaded(type: RequestType, response: StatusResponse) = onAuctionResponse(type, response)

        fun onAuctionResponse(type: RequestType, response: StatusResponse) = onEvent(type, response)

        /**
         * End of the success chain: a listener that overrides none of the callbacks ignores results.
         */
        fun onEvent(type: RequestType, data: StatusResponse) {}

        fun onRequestFailed(type: RequestType) = onRequestError(type)

        fun onRequestError(type: RequestType) = onError(type)

        fun onError(type: RequestType) = onFailure(type)

        fun onFailure(type: RequestType) = onAuctionError(type)

        fun onAuctionError(type: RequestType) = onMessageTypeChanged(type)

        fun onMessageTypeChanged(type: RequestType) = onEventRegistered(type)

        /**
         * End of the failure chain: a listener that overrides none of the callbacks ignores failures.
         */
        fun onEventRegistered(type: RequestType) {}
    }

    /**
     * Listener of a single request that only needs to know whether it succeeded (status 1).
     * [onError] gets the parsed answer, or a [FailureResult] when the server could not be reached.
     */
    interface OkListener {
        fun onSuccess(type: RequestType)

        fun onError(type: RequestType, response: StatusResponse)
    }

    @JvmStatic
    fun subscribe(listener: EventListener, vararg types: RequestType) {
        for (type in types) {
            val list = listeners.getOrPut(type) { CopyOnWriteArrayList() }
            list.addIfAbsent(listener)
        }
    }

    @JvmStatic
    fun register(listener: EventListener, vararg types: RequestType) = subscribe(listener, *types)

    @JvmStatic
    fun addListener(listener: EventListener, vararg types: RequestType) = subscribe(listener, *types)

    /**
     * Removes the listener from every type it was subscribed to.
     */
    @JvmStatic
    fun unsubscribe(listener: EventListener) {
        for (list in listeners.values) {
            list.remove(listener)
        }
    }

    @JvmStatic
    fun unregister(listener: EventListener) = unsubscribe(listener)

    @JvmStatic
    fun removeListener(listener: EventListener) = unsubscribe(listener)

    /**
     * Sends an event or a result to every listener of [type].
     */
    @JvmStatic
    fun send(type: RequestType, data: StatusResponse) {
        onMain {
            listeners[type]?.forEach { it.onResponse(type, data) }
        }
    }

    @JvmStatic
    fun post(type: RequestType, data: StatusResponse) = send(type, data)

    /**
     * Tells every listener of [type] that its request failed.
     */
    @JvmStatic
    fun sendFailure(type: RequestType) {
        onMain {
            listeners[type]?.forEach { it.onRequestFailed(type) }
        }
    }

    internal fun onMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }
}
