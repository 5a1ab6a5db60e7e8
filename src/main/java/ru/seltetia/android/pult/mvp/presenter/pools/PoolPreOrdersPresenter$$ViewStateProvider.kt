/*
 * Hands Moxy a new OrdersPoolPreViewState on each getViewState call, so no instance is shared.
 */
package ru.seltetia.android.pult.mvp.presenter.pools

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrdersPoolPreViewState

class `PoolPreOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = OrdersPoolPreViewState()
}
