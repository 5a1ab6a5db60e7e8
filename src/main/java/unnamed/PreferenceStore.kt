package unnamed

interface PreferenceStore {

    fun setPreference(preference: Preference)
    /**
     * A null return means no value is available for the key.
     */
    fun getLong(key: String): Long?

}
