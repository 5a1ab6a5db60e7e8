package ru.seltetia.android.pult.mvp.presenter.registration

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.RegistrationDriverViewState

/**
 * Supplies the view state Moxy places between this presenter and RegistrationDriverView. Every
 * call returns a new RegistrationDriverViewState.
 */
public class `RegistrationDriverPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return RegistrationDriverViewState()
    }
}
