package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.BalanceTransferPresenter

/**
 * Binds the presenter field of BalanceTransferActivity (what moxy-compiler would generate): each BalanceTransferPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `BalanceTransferActivity$$PresentersBinder` : PresenterBinder<BalanceTransferActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in BalanceTransferActivity>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<BalanceTransferActivity>("presenter", null, BalanceTransferPresenter::class.java) {
        override fun bind(target: BalanceTransferActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as BalanceTransferPresenter
        }

        override fun providePresenter(target: BalanceTransferActivity): MvpPresenter<*> = BalanceTransferPresenter()
    }
}
