package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.BalancePresenter

/**
 * Binds the presenter field of BalanceActivity (what moxy-compiler would generate): each BalancePresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `BalanceActivity$$PresentersBinder` : PresenterBinder<BalanceActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in BalanceActivity>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<BalanceActivity>("presenter", null, BalancePresenter::class.java) {
        override fun bind(target: BalanceActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as BalancePresenter
        }

        override fun providePresenter(target: BalanceActivity): MvpPresenter<*> = BalancePresenter()
    }
}
