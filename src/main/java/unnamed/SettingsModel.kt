package unnamed

/** The settings screen's content: the settings and whether they can be changed. */
class SettingsModel(val list: SettingsList, val enabled: Boolean) {
    fun getItems(): List<SettingsEntry> = list.items
}
