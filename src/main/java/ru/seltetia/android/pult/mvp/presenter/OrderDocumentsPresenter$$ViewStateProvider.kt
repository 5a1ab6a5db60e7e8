/*
 * Hands Moxy the view state that OrderDocumentsPresenter's view commands pass through.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.OrderDocumentsViewState

class `OrderDocumentsPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new instance; none is kept here.
     */
    override fun getViewState(): MvpViewState<out MvpView> = OrderDocumentsViewState()
}
