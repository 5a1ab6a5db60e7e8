package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.PartnersShopsPresenter

/**
 * Binds the presenter field of PartnersShopsActivity (what moxy-compiler would generate): each PartnersShopsPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `PartnersShopsActivity$$PresentersBinder` : PresenterBinder<PartnersShopsActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in PartnersShopsActivity>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<PartnersShopsActivity>("presenter", null, PartnersShopsPresenter::class.java) {
        override fun bind(target: PartnersShopsActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PartnersShopsPresenter
        }

        override fun providePresenter(target: PartnersShopsActivity): MvpPresenter<*> = PartnersShopsPresenter()
    }
}
