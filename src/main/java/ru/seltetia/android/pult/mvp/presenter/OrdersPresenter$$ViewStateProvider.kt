package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.`OrdersView2$$State`

/**
 * Gives Moxy a new OrdersView2 view state for each OrdersPresenter.
 */
class `OrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `OrdersView2$$State`()
    }
}
