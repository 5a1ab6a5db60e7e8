package ru.seltetia.android.pult.ui.activity.create_order

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.OrderPaymentMethodPresenter

/**
 * Binds the presenter field of OrderPaymentMethodActivity (what moxy-compiler would generate): each OrderPaymentMethodPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `OrderPaymentMethodActivity$$PresentersBinder` : PresenterBinder<OrderPaymentMethodActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in OrderPaymentMethodActivity>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<OrderPaymentMethodActivity>("presenter", null, OrderPaymentMethodPresenter::class.java) {
        override fun bind(target: OrderPaymentMethodActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as OrderPaymentMethodPresenter
        }

        override fun providePresenter(target: OrderPaymentMethodActivity): MvpPresenter<*> = OrderPaymentMethodPresenter()
    }
}
