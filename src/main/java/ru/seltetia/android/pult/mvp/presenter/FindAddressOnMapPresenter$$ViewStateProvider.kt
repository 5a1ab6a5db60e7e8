package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.FindAddressOnMapViewState

/**
 * Gives Moxy a new FindAddressOnMapViewState on each call.
 */
class `FindAddressOnMapPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = FindAddressOnMapViewState()
}
