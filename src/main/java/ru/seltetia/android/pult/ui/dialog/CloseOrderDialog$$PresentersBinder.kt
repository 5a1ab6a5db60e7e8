package ru.seltetia.android.pult.ui.dialog

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.CloseOrderPresenter

/**
 * Binds the presenter field of CloseOrderDialog (what moxy-compiler would generate): each CloseOrderPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `CloseOrderDialog$$PresentersBinder` : PresenterBinder<CloseOrderDialog>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in CloseOrderDialog>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<CloseOrderDialog>("presenter", null, CloseOrderPresenter::class.java) {
        override fun bind(target: CloseOrderDialog, presenter: MvpPresenter<*>) {
            target.presenter = presenter as CloseOrderPresenter
        }

        override fun providePresenter(target: CloseOrderDialog): MvpPresenter<*> = CloseOrderPresenter()
    }
}
