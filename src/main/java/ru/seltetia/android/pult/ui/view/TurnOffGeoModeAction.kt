/*
 * Confirm action of the geo-mode disable dialog; calls GeoModeController.turnOffGeoMode.
 */
package ru.seltetia.android.pult.ui.view

import unnamed.GeoModeController

internal object TurnOffGeoModeAction : () -> Unit {
    override fun invoke() {
        GeoModeController.turnOffGeoMode()
    }
}
