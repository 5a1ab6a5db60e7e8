package unnamed

/** The [SettingsList] of a fixed list of settings. */
class SettingsListImpl(private val entries: List<SettingsEntry>) : SettingsList() {
    override fun getItems(): List<SettingsEntry> = entries
}
