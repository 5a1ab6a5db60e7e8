package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.StatisticsViewState

/** Gives Moxy a new StatisticsViewState for each StatisticsPresenter. */
class `StatisticsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = StatisticsViewState()
}
