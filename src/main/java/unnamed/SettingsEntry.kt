package unnamed

/**
 * One setting of the app settings screen, kept in Preferences under [key]: an on/off switch
 * ([options] null, stored as a boolean) or a choice of [options] (stored as the option's value).
 */
class SettingsEntry(
        val key: String,
        val titleRes: Int,
        val options: List<Option>? = null,
        private val defaultValue: String
) {
    class Option(val value: String, val titleRes: Int)

    fun isSwitch(): Boolean = options == null

    fun isChecked(): Boolean = Preferences.getBoolean(key, defaultValue.toBoolean())

    fun setChecked(checked: Boolean) = Preferences.putBoolean(key, checked)

    /** The option chosen now (the default one when nothing was stored or it is unknown). */
    fun selected(): Option? {
        val list = options ?: return null
        val stored = Preferences.getString(key, defaultValue)
        return list.firstOrNull { it.value == stored } ?: list.firstOrNull { it.value == defaultValue }
    }

    fun select(option: Option) = Preferences.putString(key, option.value)
}
