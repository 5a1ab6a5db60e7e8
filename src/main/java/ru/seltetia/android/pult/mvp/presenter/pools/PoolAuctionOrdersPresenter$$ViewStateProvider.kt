/*
 * Gives Moxy a new OrdersAuctionViewState on every getViewState call, so each request gets its own
 * instance.
 */
package ru.seltetia.android.pult.mvp.presenter.pools

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrdersAuctionViewState

class `PoolAuctionOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = OrdersAuctionViewState()
}
