/*
 * Resolves a two-letter country code once per process and caches it. It tries the telephony
 * network country first, then JSON lookups over HTTP, then the SIM country. detectCountry runs
 * this work on an IO coroutine scope and stores the outcome in shared fields, so later calls
 * return the cached value without new requests. A call made while a lookup is still running awaits
 * the same Deferred. fetchUrl does the blocking GET for each lookup URL, and lookupAllowed filters
 * those URLs against the app's configured base URL.
 */
package unnamed

import android.content.Context
import android.telephony.TelephonyManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import org.json.JSONObject

object CountryDetector {
    
    /**
     * The supervisor job keeps one failed lookup from cancelling the scope for later ones; the IO
     * dispatcher carries the blocking telephony and network calls.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO.plus(SupervisorJob()))
    private var countryJob: Deferred<String?>? = null
    /**
     * Kept apart from the flag because null is a possible final answer; once the flag is set, a
     * null result is served from cache too.
     */
    private var cachedCountry: String? = null
    private var isCountryResolved = false
    private const val LOOKUP_TIMEOUT_MS = 10_000

    /**
     * The IP lookup services asked when the device does not tell its country: a setting (JVM
     * property "pult.country.lookup", comma-separated; tests and runs set the stand-in server's
     * lookup). Public services are not asked while the app talks to a server on this machine.
     */
    var lookupUrls: List<String> = System.getProperty("pult.country.lookup")
        ?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
        ?: listOf("https://ipinfo.io/json", "https://ipapi.co/json/")

    private fun isLocal(url: String): Boolean {
        // A URL that fails to parse counts as not local; "[::1]" is compared with brackets because
        // URL.host keeps them for IPv6 literals.
        val host = runCatching { URL(url).host }.getOrNull() ?: return false
        return host == "localhost" || host.startsWith("127.") || host == "10.0.2.2" || host == "[::1]"
    }

    /**
     * Example: with no property set and a local base URL, only local lookup URLs pass, so the
     * default public list is skipped and the SIM country becomes the answer.
     */
    private fun lookupAllowed(url: String): Boolean =
        System.getProperty("pult.country.lookup") != null || isLocal(url) || !isLocal(ApiEndpoints.baseUrl)

    suspend fun detectCountry(context: Context): String? {
        if (isCountryResolved) {
            return cachedCountry
        }
        
        if (countryJob != null && countryJob!!.isActive) {
            return countryJob!!.await()
        }
        
        if (countryJob != null && countryJob!!.isActive) {
            return countryJob?.await()
        }
        
        // Network operator country first, then IP lookups (lookupUrls), SIM country as the last resort
        val deferred: Deferred<String?> = scope.async {
                var simCountryIso: String? = null
                try {
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // Only an exactly two-letter network code ends the work early; any exception
                    // here, such as a failed cast, is swallowed and the IP lookups still run.
                    telephonyManager.networkCountryIso?.takeIf { it.length == 2 }?.let { return@async it }
                    simCountryIso = telephonyManager.simCountryIso
                } catch (exception: Exception) {
                }
                
                for (lookupUrl in lookupUrls.filter { lookupAllowed(it) }) {
                    try {
                        val json = fetchUrl(lookupUrl)
                        if (json != null && json.isNotEmpty()) {
                            // optString gives an empty string when "country" is absent, so such
                            // replies, like malformed JSON caught below, move on to the next URL.
                            val code = JSONObject(json).optString("country")
                            if (code.length == 2) return@async code
                        }
                    } catch (e: Exception) {
                    }
                }
                // The SIM value is returned unchecked, so it may be null, empty or of any length.
                simCountryIso
            }
        countryJob = deferred
        
        val result = deferred.await()
        cachedCountry = result
        isCountryResolved = true
        
        return result
    }
    
    private fun fetchUrl(urlString: String): String? {
        var urlConnection: HttpURLConnection?
        try {
            val url = URL(urlString)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.setAllowUserInteraction(false)
            urlConnection.setInstanceFollowRedirects(true)
            urlConnection.setRequestMethod("GET")
            urlConnection.setConnectTimeout(LOOKUP_TIMEOUT_MS)
            urlConnection.setReadTimeout(LOOKUP_TIMEOUT_MS)
            
            urlConnection.connect()
            
            // Any status other than 200 yields null; a non-IOException, such as a failed cast for
            // a non-HTTP URL, propagates to the caller's catch.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                val inputStream = urlConnection.getInputStream()
                try {
                    val reader = BufferedReader(InputStreamReader(inputStream))
                    val stringBuilder = StringBuilder()
                    
                    var line: String?
                    while ((reader.readLine().also { line = it }) != null) {
                        stringBuilder.append(line).append("\n")
                    }
                    return stringBuilder.toString()
                } finally {
                    inputStream.close()
                    urlConnection.disconnect()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
