/*
 * Gives Moxy a new BalanceViewState each time getViewState is called, for use as
 * BalancePresenter's view state.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.BalanceViewState

public class `BalancePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return BalanceViewState()
    }
}
