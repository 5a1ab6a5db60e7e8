/*
 * Gives Moxy a view state through ViewStateProvider; each getViewState call builds a separate, new
 * CreateOrderViewState instance.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.CreateOrderViewState

class `CreateOrderPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = CreateOrderViewState()
}
