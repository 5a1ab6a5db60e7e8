/*
 * Shows the taxi selection-settings fragment declared in the layout as a confirmation screen that
 * Back cannot close. On creation it hides the fragment's banner, makes a retry close the activity,
 * saves at once when the open-shift extra is true, and has the confirm button reload the fragment.
 */
package ru.seltetia.android.pult.ui.dialog.selection_sett

import android.os.Bundle
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettTaxiFragment
import unnamed.LocalizedActivity
import unnamed.AnalyticsLogger
import unnamed.TaxiConfirmSelectionSettingsBinding

class TaxiConfirmSelectionSettingsDialog : LocalizedActivity() {
    private lateinit var binding: TaxiConfirmSelectionSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TaxiConfirmSelectionSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val ftSettings = supportFragmentManager.findFragmentById(R.id.frm_selection_settings)
        // The as? cast yields null if the fragment is missing or of another type, and every later
        // call on it is then skipped.
        val frmAcceptSelectionSettings = ftSettings as? APSettTaxiFragment
        frmAcceptSelectionSettings?.hideBanner()
        frmAcceptSelectionSettings?.setRetryCallback { finish() }
        if (intent.getBooleanExtra("EXTRA_OPEN_SHIFT_BOOL", false)) {
            frmAcceptSelectionSettings?.save()
        }
        binding.confirmButton.setOnClickListener { frmAcceptSelectionSettings?.reload() }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.trackScreen(this, "ConfirmSelectionSettingsDialog")
    }

    // Back navigation is disabled for this dialog.
    override fun onBackPressed() {}

    companion object
}
