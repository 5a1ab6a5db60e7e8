package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.MotivationViewState

/** Gives Moxy a new MotivationViewState for each GFMotivationPresenter. */
class `GFMotivationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = MotivationViewState()
}
