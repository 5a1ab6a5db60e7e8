package unnamed

import android.content.Context
import org.json.JSONObject

/**
 * The app's push service (Firebase): command pushes go to [PushMessageHandlers], notification
 * pushes become inbox messages, and a new push token is kept and sent to the server.
 *
 * A command may come encrypted with the key agreed for requests, as "cr:" followed by the Base64
 * of the AES text ([decodeCommand]). A command delivered again within 10 minutes (push services
 * may deliver twice) is dropped ([canHandle]).
 */
class AppMessagingService : MessagingService() {

    override fun attachContext(base: Context): Context = ActivityUtils.applyLocale(base)

    override fun onTokenReceived(platform: PushProvider, token: String) {
        Logger.log("Push", "$platform: $token")
    }

    override fun decodeCommand(command: String): String {
        if (command.startsWith(ENCRYPTED_PREFIX)) {
            val key = NotificationStore.encryptionKey()
            if (key.isValid()) {
                CipherUtils.decryptString(key.key, command.substring(ENCRYPTED_PREFIX.length))?.let {
                    return normalizeText(it)
                }
            }
        }
        return normalizeText(command)
    }

    /** Drops surrounding whitespace and a byte order mark. */
    override fun normalizeText(message: String): String = message.trim().removePrefix("\uFEFF")

    /**
     * True when the same command was already handled in the last 10 minutes; otherwise it is
     * remembered and false is returned.
     */
    override fun canHandle(message: String): Boolean {
        val now = System.currentTimeMillis()
        synchronized(recentCommands) {
            recentCommands.entries.removeAll { now - it.value > DUPLICATE_WINDOW_MS }
            if (recentCommands.containsKey(message)) return true
            recentCommands[message] = now
        }
        return false
    }

    override fun dispatchJson(json: JSONObject) {
        PushMessageHandlers.handleCommand(this, json)
    }

    override fun dispatchMessage(message: PushMessage) {
        PushMessageHandlers.handleNotification(this, message)
    }

    override fun dispatchToken(token: String, platform: PushProvider) {
        sendToken(token)
    }

    companion object {
        private const val ENCRYPTED_PREFIX = "cr:"
        private const val DUPLICATE_WINDOW_MS = 10 * 60 * 1000L
        private val recentCommands = LinkedHashMap<String, Long>()

        /**
         * Keeps the push token (the login's next step sends it) and, for a signed-in driver,
         * sends it to the server the same way.
         */
        fun sendToken(token: String) {
            Preferences.putString("NOTIFICATION_MESSAGING_TOKEN", token)
            if (!AccountManager.isRegistered) return
            RequestExecutor.execute(ApiEndpoints.nextStepRequest(BuildVariantChecker.gcmType()), { json: JSONObject ->
                if (json.optInt("status") == 1) {
                    Preferences.putLong("NOTIFICATION_MESSAGING_LAST_SEND_TIMESTAMP", System.currentTimeMillis())
                }
            }, { _, _ -> }, retryCount = 2, retryDelay = 5000L)
        }
    }
}
