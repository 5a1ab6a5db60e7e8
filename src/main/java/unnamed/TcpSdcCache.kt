/*
 * Process-wide cache of one JSON object and its version. setCache stamps the time that isExpired
 * checks. reset clears version and active but keeps the JSON and the timestamp.
 */
package unnamed

import org.json.JSONObject

object TcpSdcCache {
    val TAG: String = "TCP_SDC"

    var enabled: Boolean = false

    var version: Int = -1

    var cachedJson: JSONObject? = null
        @Synchronized get() {
            Logger.debug(TAG, "Get from cache: $field")
            return field
        }
        private set

    var timestamp: Long = -1

    var requested: Boolean = false

    var active: Boolean = false

    @Synchronized
    fun reset() {
        version = -1
        active = false
    }

    val isApplicable: Boolean
        get() = requested && active && SosAlarmState.getState() != SosAlarmState.State.ENABLED

    // The cache expires 5 minutes after it was set
    fun isExpired(): Boolean {
        // A never-set timestamp of -1 counts as not expired.
        return timestamp != -1L && System.currentTimeMillis() - timestamp >= 300000L
    }

    @Synchronized
    fun setCache(json: JSONObject, sdcVersion: Int) {
        Logger.debug(TAG, "Set new version " + this.version + "->" + sdcVersion + " JSON=" + json)

        this.cachedJson = json
        this.version = sdcVersion
        this.timestamp = System.currentTimeMillis()
    }
}
