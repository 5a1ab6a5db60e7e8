/*
 * Gives Moxy a new ILSOrdersViewState each time one is requested for LayerPoolILSOrdersPresenter.
 */
package ru.seltetia.android.pult.mvp.presenter.layers

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.ILSOrdersViewState

class `LayerPoolILSOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ILSOrdersViewState()
    }
}
