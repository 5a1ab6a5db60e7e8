package ru.seltetia.android.pult.ui.activity.withdraw

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.WithdrawPresenter

/**
 * Binds the presenter field of WithdrawActivity (what moxy-compiler would generate): each WithdrawPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `WithdrawActivity$$PresentersBinder` : PresenterBinder<WithdrawActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in WithdrawActivity>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<WithdrawActivity>("presenter", null, WithdrawPresenter::class.java) {
        override fun bind(target: WithdrawActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as WithdrawPresenter
        }

        override fun providePresenter(target: WithdrawActivity): MvpPresenter<*> = WithdrawPresenter(target.method())
    }
}
