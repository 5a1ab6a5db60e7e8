package ru.seltetia.android.pult.mvp.presenter.layers

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.LayerMinimalkasViewState

/** Gives Moxy a new LayerMinimalkasViewState for each LayerMinimalkasPresenter. */
class `LayerMinimalkasPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = LayerMinimalkasViewState()
}
