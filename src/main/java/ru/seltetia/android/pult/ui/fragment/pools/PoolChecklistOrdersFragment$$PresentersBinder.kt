package ru.seltetia.android.pult.ui.fragment.pools

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.pools.PoolChecklistOrdersPresenter

/**
 * Binds the presenter field of PoolChecklistOrdersFragment (what moxy-compiler would generate): each PoolChecklistOrdersPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `PoolChecklistOrdersFragment$$PresentersBinder` : PresenterBinder<PoolChecklistOrdersFragment>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in PoolChecklistOrdersFragment>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<PoolChecklistOrdersFragment>("presenter", null, PoolChecklistOrdersPresenter::class.java) {
        override fun bind(target: PoolChecklistOrdersFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PoolChecklistOrdersPresenter
        }

        override fun providePresenter(target: PoolChecklistOrdersFragment): MvpPresenter<*> = PoolChecklistOrdersPresenter()
    }
}
