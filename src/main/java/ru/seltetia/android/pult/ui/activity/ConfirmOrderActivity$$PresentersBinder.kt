package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.ConfirmOrderPresenter

/**
 * Binds the presenter field of ConfirmOrderActivity (what moxy-compiler would generate): each ConfirmOrderPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `ConfirmOrderActivity$$PresentersBinder` : PresenterBinder<ConfirmOrderActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in ConfirmOrderActivity>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<ConfirmOrderActivity>("presenter", null, ConfirmOrderPresenter::class.java) {
        override fun bind(target: ConfirmOrderActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ConfirmOrderPresenter
        }

        override fun providePresenter(target: ConfirmOrderActivity): MvpPresenter<*> = ConfirmOrderPresenter()
    }
}
