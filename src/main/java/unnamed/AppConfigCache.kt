/*
 * Sends the configuration request to the server, keeps the parsed snapshot in memory and reports
 * progress to registered listeners. Unless reload is set, refresh skips the call when a load is
 * already running, when the last attempt was under a minute ago, when there is no registered
 * account, or when the cache is under 20 minutes old. A response with sts 178 replaces the cache,
 * updates ready and calls onLoaded. Any other status calls onError with code 109, and a transport
 * failure calls onError with null. reset clears the timestamps and the cache, so the next refresh
 * passes both time checks.
 */
package unnamed

import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * отправка запроса конфигурации и кэширование ответа
 */
object AppConfigCache : ObservableList<AppConfigCache.Listener>() {

    //закэшированная конфигурация
    private var cache: Snapshot? = null

    //бит 1 поля "bl" последнего успешного ответа
    var ready = false
        /**
         * Changes only on a successful response, and reset leaves it unchanged.
         */
        private set

    /**
     * 1,200,000 ms. Both refresh and hasFreshCache compare against it inclusively.
     */
    private val CACHE_TTL = TimeUnit.MINUTES.toMillis(20)

    private val loading = AtomicBoolean(false)
    /**
     * A value of -1 makes the elapsed time huge, so the first refresh passes both time checks.
     */
    private var lastFetchTime = -1L
    private var lastRequestTime = -1L

    /**
     * сброс кэша и состояния загрузки
     */
    fun reset() {
        loading.set(false)
        lastRequestTime = -1L
        lastFetchTime = -1L
        cache = null
    }

    interface Listener {
        fun onLoadStart()
        fun onLoaded(data: Snapshot?)
        fun onError(error: ErrorCatalog.ErrorInfo?)
    }

    class Snapshot(val working: List<MotivationItem>, val all: List<MotivationItem>)

    /**
     * отправка запроса к серверу на получение конфигурации
     */
    fun refresh(reload: Boolean = false): Boolean {
        /**
         * With reload set, all four checks are skipped, including the running-load and account
         * checks.
         */
        if (!reload) {
            //уже грузит
            if (loading.get()) return false
            //не прошло 1 минута с последней попытки запроса
            if (System.currentTimeMillis() - lastRequestTime < TimeUnit.MINUTES.toMillis(1)) return false
            //нет аккаунта
            if (!AccountManager.isRegistered) return false
            //не устарел
            if (System.currentTimeMillis() - lastFetchTime <= CACHE_TTL && cache != null) return false
        }
        listeners.forEach { it.onLoadStart() }
        /**
         * Set when the request is sent rather than on reply, so failed attempts are throttled too.
         * For example, a call at 0 s that fails makes a refresh at 30 s return false.
         */
        lastRequestTime = System.currentTimeMillis()
        loading.set(true)
        RequestExecutor.instance.execute(
                ApiEndpoints.instance.configUrl,
                { response: JSONObject ->
                    if (response.optInt("sts") == 178) {
                        // Updated only on success. After a failure the cache stays stale, so the
                        // next refresh past the one-minute throttle tries again.
                        lastFetchTime = System.currentTimeMillis()
                        loading.set(false)
                        //парсим ответ сервера, кэшируем
                        cache = ResponseParser.instance.parseConfigResponse(response)
                        //бит 1 поля "bl"
                        ready = BitMask.isBitSet(response.optLong("bl"), 1)
                        //уведомление об успехе
                        listeners.forEach { it.onLoaded(cache) }
                    } else {
                        // The cache and lastFetchTime are left unchanged, so the previous snapshot
                        // stays readable.
                        loading.set(false)
                        //уведомление об ошибке
                        listeners.forEach { it.onError(ErrorCatalog.ERROR_CODE_109) }
                    }
                },
                { _: HttpCall, _: IOException? ->
                    loading.set(false)
                    // A null error tells listeners it was a transport failure rather than a status
                    // error.
                    listeners.forEach { it.onError(null) }
                },
                maxAttempts = 2,
                retryDelay = 2000L)
        /**
         * True only means a request was issued, not that it succeeded.
         */
        return true
    }

    fun hasFreshCache() = (cache != null && (System.currentTimeMillis() - lastFetchTime <= CACHE_TTL))

    /**
     * Returns the snapshot even when it is stale.
     */
    fun getCachedData() = cache
}
