/*
 * Lets Moxy fill OrdersFragment.presenter. getPresenterFields lists the one field. Moxy asks that
 * field for a presenter through providePresenter and hands it back to bind, which casts it to
 * OrdersPresenter and stores it on the fragment.
 */
package ru.seltetia.android.pult.ui.fragment.main.orders

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.OrdersPresenter

/**
 * Binds the presenter field of OrdersFragment; each providePresenter call makes a new
 * OrdersPresenter.
 */
class `OrdersFragment$$PresentersBinder` : PresenterBinder<OrdersFragment>() {
    override fun getPresenterFields(): List<PresenterField<in OrdersFragment>> =
        listOf(PresenterFieldBinding())

    inner class PresenterFieldBinding :
        PresenterField<OrdersFragment>("presenter", null, OrdersPresenter::class.java) {
        override fun bind(target: OrdersFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as OrdersPresenter
        }

        // The target argument is unused, so the presenter does not depend on the fragment instance
        // it is made for.
        override fun providePresenter(target: OrdersFragment): MvpPresenter<*> = OrdersPresenter()
    }
}
