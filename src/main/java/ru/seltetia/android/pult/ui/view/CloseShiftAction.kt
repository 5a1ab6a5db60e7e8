/*
 * Negative-button action of the close-shift dialog; delegates to GeoModeController.closeShift.
 */
package ru.seltetia.android.pult.ui.view

import unnamed.GeoModeController

internal object CloseShiftAction : () -> Unit {
    override fun invoke() {
        GeoModeController.closeShift()
    }
}
