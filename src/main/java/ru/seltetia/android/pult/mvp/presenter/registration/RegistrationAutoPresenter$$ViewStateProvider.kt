package ru.seltetia.android.pult.mvp.presenter.registration

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import unnamed.RegistrationViewState

/**
 * Supplies the view state Moxy places between this presenter and RegistrationView. Every call
 * returns a new RegistrationViewState.
 */
public class `RegistrationAutoPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return RegistrationViewState()
    }
}
