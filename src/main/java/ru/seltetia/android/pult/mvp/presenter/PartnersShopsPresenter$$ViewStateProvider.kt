package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.PartnersShopsViewState

/** Gives Moxy a new PartnersShopsViewState for each PartnersShopsPresenter. */
class `PartnersShopsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PartnersShopsViewState()
}
