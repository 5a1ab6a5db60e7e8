package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.DetailsOrderPresenter

/**
 * Binds the presenter field of DetailsOrderActivity (what moxy-compiler would generate): each DetailsOrderPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `DetailsOrderActivity$$PresentersBinder` : PresenterBinder<DetailsOrderActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in DetailsOrderActivity>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<DetailsOrderActivity>("presenter", null, DetailsOrderPresenter::class.java) {
        override fun bind(target: DetailsOrderActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as DetailsOrderPresenter
        }

        override fun providePresenter(target: DetailsOrderActivity): MvpPresenter<*> = DetailsOrderPresenter()
    }
}
