/*
 * Success handler for the departments phone request: stops the auto-inspection dialog's progress
 * and parses the JSON into phone entries. A non-empty list closes that dialog and opens
 * WorkStatusView's phone picker. An empty list reports SERVICE_PHONES_EMPTY and leaves the dialog
 * open for another try.
 */
package ru.seltetia.android.pult.ui.view

import org.json.JSONObject

import unnamed.ErrorCatalog
import unnamed.PhoneNumberModel
import unnamed.ResponseParser

internal class PhonesResponseCallback(
        private val view: WorkStatusView
) : (JSONObject) -> Unit {
    override fun invoke(p1: JSONObject) {
        view.autoInspectionDialog?.setProgressVisible(false)
        val numbers = ResponseParser.parsePhones(p1)
        if (numbers.isNotEmpty()) {
            foundPhones(numbers)
        } else {
            view.showError(ErrorCatalog.SERVICE_PHONES_EMPTY)
        }
    }

    private fun foundPhones(numbers: List<PhoneNumberModel>) {
        view.autoInspectionDialog?.dismiss()
        view.showPhones(numbers)
    }
}
