package ru.seltetia.android.pult.ui.activity.pools

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.pools.PoolILSOrdersPresenter

/**
 * Binds the presenter field of PoolILSOrdersActivity (what moxy-compiler would generate): each PoolILSOrdersPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `PoolILSOrdersActivity$$PresentersBinder` : PresenterBinder<PoolILSOrdersActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in PoolILSOrdersActivity>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<PoolILSOrdersActivity>("presenter", null, PoolILSOrdersPresenter::class.java) {
        override fun bind(target: PoolILSOrdersActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PoolILSOrdersPresenter
        }

        override fun providePresenter(target: PoolILSOrdersActivity): MvpPresenter<*> = PoolILSOrdersPresenter()
    }
}
