package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.FindAddressManuallyViewState

/**
 * Gives Moxy a new FindAddressManuallyViewState on each call.
 */
class `FindAddressManuallyPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = FindAddressManuallyViewState()
}
