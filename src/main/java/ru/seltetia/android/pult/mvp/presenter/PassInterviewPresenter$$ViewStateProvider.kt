package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.PassInterviewViewState

/** Gives Moxy a new PassInterviewViewState for each PassInterviewPresenter. */
class `PassInterviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PassInterviewViewState()
}
