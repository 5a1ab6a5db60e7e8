/*
 * Shows a non-cancelable settings dialog for two stored preferences, a phone-ownership flag and a
 * work city. showDialog builds the dialog once, finds its two views, then reloads stored values
 * into them on each show. Save writes the views back and notifies the app.
 */
package unnamed

import android.content.Context
import android.widget.CheckBox
import android.widget.EditText
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.application.PultApp

class OwnerSettingsController(
    val context: Context
) {

    var checkBox: CheckBox? = null
    var cityEdit: EditText? = null
    var dialog: CustomDialog? = null


    fun loadSettings() {
        // The flag is stored as an int; only 1 counts as checked.
        checkBox?.isChecked = Preferences.getInt("IS_OUR_PHONE", 0) == 1
        cityEdit?.setText(Preferences.getString("WORK_CITY", "spb")!!)
    }

    fun saveSettings() {
        Preferences.putInt("IS_OUR_PHONE", if (checkBox?.isChecked == true) 1 else 0)
        // A missing view falls back to "spb", the same default used when loading.
        Preferences.putString("WORK_CITY", cityEdit?.text?.let { it.toString() } ?: "spb")
        PultApp.onSettingsChanged(context)
    }

    fun showDialog() {
        AnalyticsLogger.trackScreen(context, "OwnerSettingsDialog")
        if (dialog == null) {
            dialog =
                CustomDialog
                    .create(context)
                    .setTitle("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438")
                    .setLayout(R.layout.dialog_owner_settings)
                    .setPositiveButton(R.string.action_save) {
                        saveSettings()
                    }
                    .setNegativeButton(R.string.action_cancel) {
                        dismissDialog()
                    }
                    .setCancelable(false)
                    .build()
            // Until the first showDialog both views are null, so saveSettings would store 0 and
            // "spb".
            checkBox = dialog?.getDialog()?.findViewById(R.id.view_cb_own_phone)
            cityEdit = dialog?.getDialog()?.findViewById(R.id.view_ed_city)
        }

        // Runs on every show, so reopening discards unsaved edits.
        loadSettings()

        dialog?.show()
    }

    fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            // Dismiss failures are ignored
        }
    }
}
