/*
 * Supplies Moxy with a new DriverProfileViewState each time it asks for the driver-profile view
 * state.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.DriverProfileViewState

open class `DriverProfilePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = DriverProfileViewState()
}
