package unnamed

import java.io.IOException
import org.json.JSONObject

/**
 * A request whose answer is handed over as [resultClass] (JSONObject, or String for the raw text),
 * set up step by step:
 * `JsonRequest.send(JsonRequest(JSONObject::class.java), call).onSuccess { call, json -> }
 *   .onError { }.withRetry(2, 250).execute()`.
 * [onComplete]/[onFinished] callbacks run first when the request ends either way, then the success
 * or the error callback; all on the main thread.
 */
class JsonRequest<T : Any>(private val resultClass: Class<T>) {

    private var call: HttpCall? = null
    private var success: ((HttpCall, T) -> Unit)? = null
    private var error: ((IOException?) -> Unit)? = null
    private val finished = ArrayList<() -> Unit>()
    private var attempts = 1
    private var retryDelay = 0L

    fun onSuccess(block: (HttpCall, T) -> Unit): JsonRequest<T> {
        success = block
        return this
    }

    fun onError(block: (IOException?) -> Unit): JsonRequest<T> {
        error = block
        return this
    }

    fun onComplete(block: () -> Unit): JsonRequest<T> {
        finished.add(block)
        return this
    }

    fun onFinished(block: () -> Unit): JsonRequest<T> = onComplete(block)

    /** [attempts] in all, [delayMs] between them. */
    fun withRetry(attempts: Int, delayMs: Long): JsonRequest<T> {
        this.attempts = maxOf(1, attempts)
        this.retryDelay = maxOf(0L, delayMs)
        return this
    }

    fun execute() {
        val target = call ?: throw IllegalStateException("JsonRequest has no call; use JsonRequest.send")
        RequestExecutor.execute(
            target,
            { json: JSONObject ->
                finished.forEach { it() }
                val result = convert(json)
                if (result != null) {
                    success?.invoke(target, result)
                } else {
                    error?.invoke(null)
                }
            },
            { _: HttpCall, e: IOException? ->
                finished.forEach { it() }
                error?.invoke(e)
            },
            maxAttempts = attempts,
            retryDelay = retryDelay
        )
    }

    private fun convert(json: JSONObject): T? = when {
        resultClass.isInstance(json) -> resultClass.cast(json)
        resultClass == String::class.java -> resultClass.cast(json.toString())
        else -> null
    }

    companion object {
        @JvmStatic
        fun <T : Any> send(request: JsonRequest<T>, call: HttpCall): JsonRequest<T> {
            request.call = call
            return request
        }
    }
}
