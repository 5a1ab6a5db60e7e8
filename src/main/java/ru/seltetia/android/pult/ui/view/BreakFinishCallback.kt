/*
 * Ends the finish-break flow: hides breakDialog's progress and dismisses it, whatever the Boolean
 * result.
 */
package ru.seltetia.android.pult.ui.view

internal class BreakFinishCallback(
        val view: WorkStatusView
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        view.breakDialog?.setProgressVisible(false)
        view.breakDialog?.dismiss()
    }
}
