package unnamed

/**
 * Builds the [SettingsModel] of the settings screen from a list of settings (Settings.CONFIG).
 */
class SettingsBuilder {
    private var entries: List<SettingsEntry> = emptyList()
    private var enabled = true

    fun configure(config: List<SettingsEntry>): SettingsBuilder {
        entries = config
        return this
    }

    /** Whether the settings can be changed (false shows them read-only). */
    fun setEnabled(enabled: Boolean): SettingsBuilder {
        this.enabled = enabled
        return this
    }

    fun build(): SettingsModel = SettingsModel(SettingsList.of(entries), enabled)
}
