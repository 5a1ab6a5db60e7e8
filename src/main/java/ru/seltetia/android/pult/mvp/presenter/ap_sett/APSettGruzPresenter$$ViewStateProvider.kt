/*
 * Gives Moxy the view state for the Gruz settings presenter by building a new
 * GruzSettingsViewState on each request.
 */
package ru.seltetia.android.pult.mvp.presenter.ap_sett

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.GruzSettingsViewState

class `APSettGruzPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return GruzSettingsViewState()
    }
}
