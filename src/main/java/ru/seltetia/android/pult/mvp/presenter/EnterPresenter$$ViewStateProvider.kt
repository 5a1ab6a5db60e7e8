package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.`EnterView$$State`

/**
 * Gives Moxy a new EnterView view state for each EnterPresenter.
 */
class `EnterPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `EnterView$$State`()
    }
}
