package unnamed

interface PreferenceStore {

    fun setPreference(preference: Preference)
    /**
     * A null return means no value is available for the key.
     */
    fun getLong(key: String): Long?

    /**
     * The app's own settings, kept in the main preferences file ([Preferences]): plain typed
     * values plus the chat's translation settings, some of them per chat session.
     */
    companion object {
        private const val CHAT_MODEL_PREFIX = "CHAT_TRANSLATE_MODEL_DOWNLOADED_"
        private const val CHAT_TARGET_PREFIX = "CHAT_TRANSLATE_TARGET_"
        private const val CHAT_STATE_PREFIX = "CHAT_STATE_"
        private const val TRANSLATE_LANGUAGE = "CHAT_TRANSLATE_LANGUAGE"

        @JvmStatic
        fun getInt(key: String, def: Int): Int = Preferences.getInt(key, def)

        @JvmStatic
        fun putInt(key: String, value: Int) = Preferences.putInt(key, value)

        @JvmStatic
        fun setInt(key: String, value: Int) = putInt(key, value)

        @JvmStatic
        fun getLong(key: String, def: Long): Long = Preferences.getLong(key, def)

        @JvmStatic
        fun putLong(key: String, value: Long) = Preferences.putLong(key, value)

        @JvmStatic
        fun getBoolean(key: String, def: Boolean): Boolean = Preferences.getBoolean(key, def)

        @JvmStatic
        fun putBoolean(key: String, value: Boolean) = Preferences.putBoolean(key, value)

        /** Whether the translation model of a language has been downloaded. */
        val modelSettings = ModelSettings()

        /** The language a chat session translates into, per session id. */
        val chatTarget = SessionString(CHAT_TARGET_PREFIX)

        /** The chat state (mode) of a session, per session id. */
        val chatState = SessionInt(CHAT_STATE_PREFIX)

        /** The language the driver last translated chats from. */
        val translatePrefs = StringSetting(TRANSLATE_LANGUAGE)
    }

    class ModelSettings internal constructor() {
        fun isDownloaded(language: String, def: Boolean): Boolean =
            Preferences.getBoolean(CHAT_MODEL_PREFIX + language, def)

        fun setDownloaded(language: String, downloaded: Boolean) =
            Preferences.putBoolean(CHAT_MODEL_PREFIX + language, downloaded)
    }

    class SessionString internal constructor(private val prefix: String) {
        fun get(sessionId: String, def: String?): String? = Preferences.getString(prefix + sessionId, def)

        fun set(sessionId: String, value: String?) = Preferences.putString(prefix + sessionId, value)
    }

    class SessionInt internal constructor(private val prefix: String) {
        fun get(sessionId: String, def: Int): Int = Preferences.getInt(prefix + sessionId, def)

        fun set(sessionId: String, value: Int) = Preferences.putInt(prefix + sessionId, value)
    }

    class StringSetting internal constructor(private val key: String) {
        fun get(def: String?): String? = Preferences.getString(key, def)

        fun set(value: String?) = Preferences.putString(key, value)
    }
}
