package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.AutoInspectionViewState

/**
 * Gives Moxy a new AutoInspectionViewState on each call.
 */
class `AutoInspectionPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = AutoInspectionViewState()
}
