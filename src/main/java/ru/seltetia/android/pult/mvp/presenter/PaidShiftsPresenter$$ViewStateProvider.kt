package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.PaidShiftsViewState

/**
 * Gives Moxy a new PaidShiftsViewState on each call.
 */
class `PaidShiftsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PaidShiftsViewState()
}
