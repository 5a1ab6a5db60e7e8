package unnamed

/**
 * Holds the state of request encryption: whether AES bodies are allowed at all, the key agreed
 * with the server ([ApiKeyHolder], kept in Preferences so it survives a restart) and the progress
 * of a key exchange: [hasActive] while a new key is being computed, [hasUnread] while its request
 * waits for the server's answer.
 */
object NotificationStore {

    private const val PREF_DISABLED = "CR_ENCRYPTION_DISABLED"
    private const val PREF_KEY = "CR_KEY"
    private const val PREF_KEY_ID = "CR_KEY_ID"
    private const val PREF_VALID_TO = "CR_KEY_VALID_TO"

    @JvmStatic
    val instance: NotificationStore
        get() = this

    @JvmStatic
    fun store(): NotificationStore = this

    private var key: ApiKeyHolder? = null

    @Volatile
    private var generating = false

    @Volatile
    private var awaitingAnswer = false

    fun isEncryptionEnabled(): Boolean = !Preferences.getBoolean(PREF_DISABLED, false)

    fun setEncryptionDisabled(disabled: Boolean) {
        Preferences.putBoolean(PREF_DISABLED, disabled)
    }

    /**
     * The current key; an empty, invalid one when none has been agreed.
     */
    @Synchronized
    fun encryptionKey(): ApiKeyHolder {
        key?.let { return it }
        val loaded = ApiKeyHolder(
            Preferences.getString(PREF_KEY, "") ?: "",
            Preferences.getString(PREF_KEY_ID, "") ?: "",
            Preferences.getLong(PREF_VALID_TO, -1L)
        )
        key = loaded
        return loaded
    }

    @Synchronized
    fun setEncryptionKey(newKey: String, keyId: String, validTo: Long) {
        key = ApiKeyHolder(newKey, keyId, validTo)
        Preferences.putString(PREF_KEY, newKey)
        Preferences.putString(PREF_KEY_ID, keyId)
        Preferences.putLong(PREF_VALID_TO, validTo)
    }

    /**
     * Drops the key (for example after the server said it does not know it); the next encrypted
     * request starts a new exchange.
     */
    @Synchronized
    fun clearKey() {
        encryptionKey().clear()
        Preferences.remove(PREF_KEY)
        Preferences.remove(PREF_KEY_ID)
        Preferences.remove(PREF_VALID_TO)
    }

    /**
     * Forgets everything of the signed-out driver: the key and the exchange state. The
     * encryption switch of the tester panel is kept.
     */
    @JvmStatic
    fun clear() {
        clearKey()
        generating = false
        awaitingAnswer = false
    }

    fun setGenerating(value: Boolean) {
        generating = value
    }

    fun setAwaitingAnswer(value: Boolean) {
        awaitingAnswer = value
    }

    /**
     * True while a key request has been sent and its answer not read yet.
     */
    @JvmStatic
    fun hasUnread(): Boolean = awaitingAnswer

    /**
     * True while a new key is being generated.
     */
    @JvmStatic
    fun hasActive(): Boolean = generating
}
