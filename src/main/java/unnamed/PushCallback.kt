package unnamed

import android.content.Context
import org.json.JSONObject

interface PushCallback {
    fun canHandle(message: String): Boolean
    fun normalizeText(message: String): String
    fun attachContext(base: Context): Context
    fun onTokenReceived(platform: PushProvider, token: String)

    /** The command text of a data push as sent (it may be encrypted); the plain text. */
    fun decodeCommand(command: String): String

    /** A command push (JSON). */
    fun dispatchJson(json: JSONObject)

    /** A notification push. */
    fun dispatchMessage(message: PushMessage)

    /** A new push token of [platform]. */
    fun dispatchToken(token: String, platform: PushProvider)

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
