/*
 * Supplies the view state instance that records and replays commands for the next-day order
 * presenter.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.TomorrowOrderViewState

class `APSettGruzTomorrowPresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView> {
		return TomorrowOrderViewState()
	}
}
