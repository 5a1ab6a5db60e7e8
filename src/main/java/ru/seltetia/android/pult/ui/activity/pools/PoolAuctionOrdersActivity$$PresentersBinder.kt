package ru.seltetia.android.pult.ui.activity.pools

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.pools.PoolAuctionOrdersPresenter

/**
 * Binds the presenter field of PoolAuctionOrdersActivity (what moxy-compiler would generate): each PoolAuctionOrdersPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `PoolAuctionOrdersActivity$$PresentersBinder` : PresenterBinder<PoolAuctionOrdersActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in PoolAuctionOrdersActivity>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<PoolAuctionOrdersActivity>("presenter", null, PoolAuctionOrdersPresenter::class.java) {
        override fun bind(target: PoolAuctionOrdersActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PoolAuctionOrdersPresenter
        }

        override fun providePresenter(target: PoolAuctionOrdersActivity): MvpPresenter<*> = PoolAuctionOrdersPresenter()
    }
}
