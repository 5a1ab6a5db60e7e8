package unnamed

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends [HttpCall]s to the server (OkHttp, off the main thread) and hands the answers back on the
 * main thread, in one of these forms:
 *  - execute(call): the answer is parsed by [ResponseParser] and sent through [EventBus] under
 *    the call's [RequestType]; a failed request reaches the subscribers' failure callback;
 *  - execute(call, listener): the same, but only to that listener ([EventBus.EventListener]) or
 *    as success/error ([EventBus.OkListener]);
 *  - execute(call, onJson, onError, ...): the raw JSON answer, whatever its status, or the error
 *    (IOException, null for an HTTP error status or an unreadable answer) after all attempts.
 *
 * Every request is a POST of the framed body of [RequestBuilder]. Calls that ask for AES wait for a
 * key exchange ([BaseGenerator.instance]) when encryption is on and no valid key is held. The
 * server clock is learned from the Date header of each answer ([Session]).
 */
object RequestExecutor {

    @JvmStatic
    val instance: RequestExecutor
        get() = this

    /** Seconds a request may take (connect, send and read) unless the caller says otherwise. */
    const val DEFAULT_TIMEOUT = 30L

    /** How long a successful answer can be reused by execute(call, fromCache = true). */
    private val CACHE_TTL_MS = TimeUnit.MINUTES.toMillis(2)

    private const val LOG_TAG = "Request"

    private const val KEY_INVALID_ERROR = "cr_key_invalid"

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .callTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .build()
    }

    private class CachedAnswer(val time: Long, val json: JSONObject)

    private val answers = ConcurrentHashMap<String, CachedAnswer>()

    /** The shared OkHttp client of the app. */
    @JvmStatic
    fun httpClient(): OkHttpClient = client

    /**
     * Sends the call and delivers the parsed answer to the [EventBus] subscribers of its type.
     * With [fromCache] (or [allowCache]) a successful answer to the same call younger than two
     * minutes is delivered again instead of asking the server.
     */
    @JvmStatic
    fun execute(call: HttpCall, fromCache: Boolean = false, allowCache: Boolean = fromCache) {
        val type = call.type()
        if (allowCache) {
            val cached = answers[call.cacheKey()]
            if (cached != null && System.currentTimeMillis() - cached.time <= CACHE_TTL_MS) {
                // The driver's state block was applied when the answer came; replayed, it would set back
                // a status that has changed since.
                val json = JSONObject(cached.json.toString()).apply { remove("state") }
                EventBus.onMain { EventBus.send(type, ResponseParser.parseResponse(type, json)) }
                return
            }
        }
        send(call, null, DEFAULT_TIMEOUT, 1, 0L, 0L, object : Outcome {
            override fun onJson(json: JSONObject) {
                remember(call, json)
                EventBus.send(type, ResponseParser.parseResponse(type, json))
            }

            override fun onHttpError(code: Int) {
                EventBus.send(type, HttpStatusError(call.url(), code))
            }

            override fun onFailure(error: IOException?) {
                EventBus.sendFailure(type)
            }
        })
    }

    /**
     * Sends the call and gives the parsed answer to [listener] only (not to the bus).
     */
    @JvmStatic
    fun execute(call: HttpCall, listener: EventBus.EventListener) {
        val type = call.type()
        send(call, null, DEFAULT_TIMEOUT, 1, 0L, 0L, object : Outcome {
            override fun onJson(json: JSONObject) {
                remember(call, json)
                listener.onResponse(type, ResponseParser.parseResponse(type, json))
            }

            override fun onHttpError(code: Int) {
                listener.onResponse(type, HttpStatusError(call.url(), code))
            }

            override fun onFailure(error: IOException?) {
                listener.onRequestFailed(type)
            }
        })
    }

    /**
     * Sends the call; [listener] learns whether the server answered with status 1.
     */
    @JvmStatic
    fun execute(call: HttpCall, listener: EventBus.OkListener) {
        val type = call.type()
        send(call, null, DEFAULT_TIMEOUT, 1, 0L, 0L, object : Outcome {
            override fun onJson(json: JSONObject) {
                val result = ResponseParser.parseResponse(type, json)
                if (result.status == 1) listener.onSuccess(type) else listener.onError(type, result)
            }

            override fun onHttpError(code: Int) {
                listener.onError(type, HttpStatusError(call.url(), code))
            }

            override fun onFailure(error: IOException?) {
                listener.onError(type, FailureResult(ErrorCatalog.ERROR_CODE_103))
            }
        })
    }

    /**
     * Sends the call and gives the raw JSON answer to [successHandler], or the error to
     * [requestRetried] once all attempts failed.
     *
     * @param tag request tag for logs (see [RequestTags]); the type name when null
     * @param timeout seconds one attempt may take
     * @param retryCount further attempts after the first one
     * @param maxAttempts attempts in all (the larger of this and retryCount + 1 is used)
     * @param retryDelay pause before the first retry, in ms; it doubles for each further retry
     * @param maxRetryDelay the longest pause between retries, in ms
     */
    @JvmStatic
    fun execute(
        call: HttpCall,
        successHandler: (JSONObject) -> Unit,
        requestRetried: (HttpCall, IOException?) -> Unit,
        tag: String? = null,
        timeout: Long = DEFAULT_TIMEOUT,
        retryCount: Int = 0,
        maxAttempts: Int = retryCount + 1,
        retryDelay: Long = 0L,
        maxRetryDelay: Long = retryDelay
    ) {
        val attempts = maxOf(maxAttempts, retryCount + 1, 1)
        send(call, tag, timeout, attempts, retryDelay, maxOf(retryDelay, maxRetryDelay), object : Outcome {
            override fun onJson(json: JSONObject) {
                successHandler(json)
            }

            override fun onHttpError(code: Int) {
                requestRetried(call, null)
            }

            override fun onFailure(error: IOException?) {
                requestRetried(call, error)
            }
        })
    }

    @JvmStatic
    fun executeWithCallbacks(
        call: HttpCall,
        successHandler: (JSONObject) -> Unit,
        errorHandler: (HttpCall, IOException?) -> Unit,
        timeout: Long = DEFAULT_TIMEOUT
    ) = execute(call, successHandler, errorHandler, timeout = timeout)

    @JvmStatic
    fun executeJson(
        call: HttpCall,
        successHandler: (JSONObject) -> Unit,
        errorHandler: (HttpCall, IOException?) -> Unit,
        tag: String? = null
    ) = execute(call, successHandler, errorHandler, tag)

    @JvmStatic
    fun executeAsync(
        call: HttpCall,
        successHandler: (JSONObject) -> Unit,
        errorHandler: (HttpCall, IOException?) -> Unit
    ) = execute(call, successHandler, errorHandler)

    // ---------------------------------------------------------------------------------------

    /**
     * The end of one request, always reported on the main thread.
     */
    private interface Outcome {
        fun onJson(json: JSONObject)
        fun onHttpError(code: Int)
        fun onFailure(error: IOException?)
    }

    private fun remember(call: HttpCall, json: JSONObject) {
        if (json.optInt("status") == 1) {
            answers[call.cacheKey()] = CachedAnswer(System.currentTimeMillis(), json)
        }
    }

    private fun send(
        call: HttpCall,
        tag: String?,
        timeout: Long,
        attemptsLeft: Int,
        delay: Long,
        maxDelay: Long,
        outcome: Outcome,
        keyRetried: Boolean = false
    ) {
        val needsKey = call.encryption() == HttpRequestData.EncryptionType.AES &&
                call.type() != RequestType.KEY_EXCHANGE &&
                NotificationStore.isEncryptionEnabled() &&
                !NotificationStore.encryptionKey().isValid()
        if (needsKey) {
            // The request goes out once the exchange has ended; without a key it goes unencrypted.
            BaseGenerator.instance.generateKey(GenerateCallback {
                transmit(call, tag, timeout, attemptsLeft, delay, maxDelay, outcome, keyRetried)
            }, tag)
        } else {
            transmit(call, tag, timeout, attemptsLeft, delay, maxDelay, outcome, keyRetried)
        }
    }

    private fun transmit(
        call: HttpCall,
        tag: String?,
        timeout: Long,
        attemptsLeft: Int,
        delay: Long,
        maxDelay: Long,
        outcome: Outcome,
        keyRetried: Boolean
    ) {
        val request = try {
            val data = RequestBuilder.buildRequest(call)
            data.tag = tag ?: RequestTags.of(call.type())
            data.toOkHttpRequest(BaseGenerator.instance)
        } catch (e: IllegalArgumentException) {
            // A base URL that is not a valid http(s) URL.
            Logger.log(LOG_TAG, "${call.type()} bad url ${call.url()}")
            EventBus.onMain { outcome.onFailure(IOException(e.message, e)) }
            return
        }
        val httpClient = if (timeout == DEFAULT_TIMEOUT) client else client.newBuilder()
            .callTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .build()
        Logger.log(LOG_TAG, "-> ${call.type()} ${call.url()}")

        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(c: Call, e: IOException) {
                Logger.log(LOG_TAG, "<- ${call.type()} failed: ${e.message}")
                retryOrFail(e)
            }

            override fun onResponse(c: Call, response: Response) {
                val text: String
                val code: Int
                response.use {
                    code = it.code
                    it.headers.getDate("Date")?.let { date -> Session.updateServerTime(date.time) }
                    text = try {
                        it.body?.string() ?: ""
                    } catch (e: IOException) {
                        retryOrFail(e)
                        return
                    }
                }
                if (code !in 200..299) {
                    Logger.log(LOG_TAG, "<- ${call.type()} HTTP $code")
                    if (code >= 500 && attemptsLeft > 1) {
                        retryOrFail(null)
                    } else {
                        EventBus.onMain { outcome.onHttpError(code) }
                    }
                    return
                }
                val json = try {
                    decrypt(JSONObject(text.trim()))
                } catch (e: JSONException) {
                    Logger.log(LOG_TAG, "<- ${call.type()} unreadable answer")
                    retryOrFail(IOException("Unreadable answer", e))
                    return
                }
                if (!keyRetried && isKeyRejected(json)) {
                    // The server no longer knows our key: agree a new one and send again.
                    NotificationStore.clearKey()
                    send(call, tag, timeout, attemptsLeft, delay, maxDelay, outcome, true)
                    return
                }
                Logger.log(LOG_TAG, "<- ${call.type()} status=${json.optInt("status", json.optInt("sts"))}")
                EventBus.onMain { outcome.onJson(json) }
            }

            private fun retryOrFail(error: IOException?) {
                if (attemptsLeft > 1) {
                    val next = if (delay <= 0L) 0L else minOf(delay * 2, maxOf(maxDelay, delay))
                    mainHandler.postDelayed({
                        send(call, tag, timeout, attemptsLeft - 1, next, maxDelay, outcome, keyRetried)
                    }, maxOf(delay, 0L))
                } else {
                    EventBus.onMain { outcome.onFailure(error) }
                }
            }
        })
    }

    /**
     * An answer may come AES-encrypted as {"cr_data": "..."} with the key of the request.
     */
    private fun decrypt(json: JSONObject): JSONObject {
        val data = json.optString("cr_data")
        if (data.isEmpty() || json.has("status")) return json
        val key = NotificationStore.encryptionKey()
        if (!key.isValid()) return json
        val plain = CipherUtils.decryptString(key.key, data) ?: return json
        return JSONObject(plain)
    }

    private fun isKeyRejected(json: JSONObject): Boolean = KEY_INVALID_ERROR in ResponseParser.errorCodes(json)
}
