/*
 * Gives Moxy a new OpenOrdersViewState each time one is requested for
 * LayerPoolOpenOrdersPresenter.
 */
package ru.seltetia.android.pult.mvp.presenter.layers

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OpenOrdersViewState

class `LayerPoolOpenOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return OpenOrdersViewState()
    }
}
