package ru.seltetia.android.pult.ui.activity.create_order

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter

/**
 * Binds the presenter field of CreateOrderActivity (what moxy-compiler would generate): each CreateOrderPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `CreateOrderActivity$$PresentersBinder` : PresenterBinder<CreateOrderActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in CreateOrderActivity>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<CreateOrderActivity>("presenter", null, CreateOrderPresenter::class.java) {
        override fun bind(target: CreateOrderActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as CreateOrderPresenter
        }

        override fun providePresenter(target: CreateOrderActivity): MvpPresenter<*> = CreateOrderPresenter()
    }
}
