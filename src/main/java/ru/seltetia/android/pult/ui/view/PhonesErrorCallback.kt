/*
 * Failure handler for the departments phone request: stops autoInspectionDialog's progress and
 * reports ERROR_CODE_103 through the view, leaving that dialog open.
 */
package ru.seltetia.android.pult.ui.view

import java.io.IOException

import unnamed.HttpCall
import unnamed.ErrorCatalog

class PhonesErrorCallback(
        private val view: WorkStatusView
) : (HttpCall, IOException?) -> Unit {
    override fun invoke(p1: HttpCall, p2: IOException?) {
        view.autoInspectionDialog?.setProgressVisible(false)
        view.showError(ErrorCatalog.ERROR_CODE_103)
    }
}
