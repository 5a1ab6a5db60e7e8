package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.StatisticsRatingViewState

/** Gives Moxy a new StatisticsRatingViewState for each StatisticsRatingPresenter. */
class `StatisticsRatingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = StatisticsRatingViewState()
}
