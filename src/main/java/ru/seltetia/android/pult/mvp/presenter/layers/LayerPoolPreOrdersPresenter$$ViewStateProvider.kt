/*
 * Hands Moxy a new LayerPoolPreOrdersViewState, which keeps and replays the pre-orders layer's
 * view commands for its presenter.
 */
package ru.seltetia.android.pult.mvp.presenter.layers

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.LayerPoolPreOrdersViewState

/** Gives Moxy a new LayerPoolPreOrdersViewState for each LayerPoolPreOrdersPresenter. */
class `LayerPoolPreOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = LayerPoolPreOrdersViewState()
}
