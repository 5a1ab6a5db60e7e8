package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.ChangePartnerPresenter

/**
 * Binds the presenter field of ChangePartnerActivity (what moxy-compiler would generate): each ChangePartnerPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `ChangePartnerActivity$$PresentersBinder` : PresenterBinder<ChangePartnerActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in ChangePartnerActivity>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<ChangePartnerActivity>("presenter", null, ChangePartnerPresenter::class.java) {
        override fun bind(target: ChangePartnerActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ChangePartnerPresenter
        }

        override fun providePresenter(target: ChangePartnerActivity): MvpPresenter<*> = ChangePartnerPresenter()
    }
}
