/*
 * Supplies Moxy with a new ConfirmOrderViewState as the view state for the confirm-order screen.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.ConfirmOrderViewState

open class `ConfirmOrderPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ConfirmOrderViewState()
}
