package ru.seltetia.android.pult.ui.dialog

import unnamed.Preferences

/**
 * "Later" on the offer to rate the partner: the stored time of an agreement to rate is dropped, so
 * the rating is still owed and the offer comes again.
 */
object SessionResetAction : () -> Unit {
    override fun invoke() {
        Preferences.store().clear()
    }
}
