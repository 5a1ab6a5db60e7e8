/*
 * Abstract list of settings entries, with factories that wrap a given list or build default
 * enabled settings from Settings.CONFIG.
 */
package unnamed;

import java.util.List;

public abstract class SettingsList {

    public abstract List<SettingsEntry> getItems();

    public static SettingsList of(List<SettingsEntry> list) {
        return new SettingsListImpl(list);
    }

    public static SettingsModel defaultSettings() {
        return new SettingsBuilder()
                .configure(Settings.CONFIG)
                .setEnabled(true)
                .build();
    }
}
