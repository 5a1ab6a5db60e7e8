/*
 * Supplies Moxy with a new TaxiSettingsViewState each time it asks this provider for the view
 * state.
 */
package ru.seltetia.android.pult.mvp.presenter.ap_sett

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.TaxiSettingsViewState

class `APSettTaxiPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TaxiSettingsViewState()
    }
}
