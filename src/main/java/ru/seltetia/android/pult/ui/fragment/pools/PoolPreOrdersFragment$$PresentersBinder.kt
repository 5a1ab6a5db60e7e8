package ru.seltetia.android.pult.ui.fragment.pools

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.pools.PoolPreOrdersPresenter

/**
 * Binds the presenter field of PoolPreOrdersFragment (what moxy-compiler would generate): each PoolPreOrdersPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `PoolPreOrdersFragment$$PresentersBinder` : PresenterBinder<PoolPreOrdersFragment>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in PoolPreOrdersFragment>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<PoolPreOrdersFragment>("presenter", null, PoolPreOrdersPresenter::class.java) {
        override fun bind(target: PoolPreOrdersFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PoolPreOrdersPresenter
        }

        override fun providePresenter(target: PoolPreOrdersFragment): MvpPresenter<*> = PoolPreOrdersPresenter()
    }
}
