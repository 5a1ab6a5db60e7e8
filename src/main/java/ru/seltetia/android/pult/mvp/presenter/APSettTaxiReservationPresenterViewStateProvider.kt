/*
 * Supplies the view state instance that records and replays commands for the taxi reservation
 * presenter.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.TaxiReservationViewState

class `APSettTaxiReservationPresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView> {
		return TaxiReservationViewState()
	}
}
