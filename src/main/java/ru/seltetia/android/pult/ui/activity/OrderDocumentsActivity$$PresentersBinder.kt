package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.OrderDocumentsPresenter

/**
 * Binds the presenter field of OrderDocumentsActivity (what moxy-compiler would generate): each OrderDocumentsPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `OrderDocumentsActivity$$PresentersBinder` : PresenterBinder<OrderDocumentsActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in OrderDocumentsActivity>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<OrderDocumentsActivity>("presenter", null, OrderDocumentsPresenter::class.java) {
        override fun bind(target: OrderDocumentsActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as OrderDocumentsPresenter
        }

        override fun providePresenter(target: OrderDocumentsActivity): MvpPresenter<*> = OrderDocumentsPresenter()
    }
}
