package ru.seltetia.android.pult.ui.dialog

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.BookOrderPresenter

/**
 * Binds the presenter field of BookOrderDialog (what moxy-compiler would generate): each BookOrderPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `BookOrderDialog$$PresentersBinder` : PresenterBinder<BookOrderDialog>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in BookOrderDialog>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<BookOrderDialog>("presenter", null, BookOrderPresenter::class.java) {
        override fun bind(target: BookOrderDialog, presenter: MvpPresenter<*>) {
            target.presenter = presenter as BookOrderPresenter
        }

        override fun providePresenter(target: BookOrderDialog): MvpPresenter<*> = BookOrderPresenter()
    }
}
