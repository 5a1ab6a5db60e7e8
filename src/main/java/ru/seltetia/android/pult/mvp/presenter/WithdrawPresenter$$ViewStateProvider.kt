package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.WithdrawViewState

/** Gives Moxy a new WithdrawViewState for each WithdrawPresenter. */
class `WithdrawPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = WithdrawViewState()
}
