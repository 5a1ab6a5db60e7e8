/*
 * Supplies Moxy with a new DriversQueueDetailingViewState each time it asks for the
 * queue-detailing view state.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.DriversQueueDetailingViewState

open class `DriversQueueDetailingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = DriversQueueDetailingViewState()
}
