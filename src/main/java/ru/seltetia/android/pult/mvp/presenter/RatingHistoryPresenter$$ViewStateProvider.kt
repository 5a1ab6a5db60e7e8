package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.RatingHistoryViewState

/** Gives Moxy a new RatingHistoryViewState for each RatingHistoryPresenter. */
class `RatingHistoryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = RatingHistoryViewState()
}
