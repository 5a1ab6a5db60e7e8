package ru.seltetia.android.pult.ui.dialog

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter

/**
 * Binds the presenter field of PoolOrderViewerDialog (what moxy-compiler would generate): each PoolOrderViewerPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `PoolOrderViewerDialog$$PresentersBinder` : PresenterBinder<PoolOrderViewerDialog>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in PoolOrderViewerDialog>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<PoolOrderViewerDialog>("presenter", null, PoolOrderViewerPresenter::class.java) {
        override fun bind(target: PoolOrderViewerDialog, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PoolOrderViewerPresenter
        }

        override fun providePresenter(target: PoolOrderViewerDialog): MvpPresenter<*> = PoolOrderViewerPresenter()
    }
}
