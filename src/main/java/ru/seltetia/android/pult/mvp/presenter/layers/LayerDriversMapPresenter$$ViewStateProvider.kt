package ru.seltetia.android.pult.mvp.presenter.layers

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.LayerDriversMapViewState

/** Gives Moxy a new LayerDriversMapViewState for each LayerDriversMapPresenter. */
class `LayerDriversMapPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = LayerDriversMapViewState()
}
