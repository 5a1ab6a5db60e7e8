/*
 * Supplies the presenter's view state: each getViewState call creates a new OrdersPoolHotViewState
 * for the open-orders screen.
 */
package ru.seltetia.android.pult.mvp.presenter.pools

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.OrdersPoolHotViewState

class `PoolOpenPresenter$$ViewStateProvider`
    : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return OrdersPoolHotViewState()
    }
}
