package unnamed

import android.content.Context
import org.json.JSONObject

interface PushCallback {
    fun canHandle(message: String): Boolean
    fun normalizeText(message: String): String
    fun attachContext(base: Context): Context
    fun onTokenReceived(platform: PushProvider, token: String)

    /** Default handlers that ignore the event. */
    object PushCallbackDefaults {
        // Each handler takes the callback as a parameter and does nothing, so Java callers can
        // invoke it statically.
        @JvmStatic
        fun checkNotification(cb: PushCallback, notification: unnamed.PushMessage) {}
        @JvmStatic
        fun checkToken(cb: PushCallback, token: String, platform: PushProvider) {}
        @JvmStatic
        fun checkJson(cb: PushCallback, json: JSONObject) {}
    }


}
