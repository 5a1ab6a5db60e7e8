package ru.seltetia.android.pult.ui.dialog

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.pools.PoolAuctionOrdersPresenter

/**
 * Binds the presenter field of AuctionOrdersDialog (what moxy-compiler would generate): each PoolAuctionOrdersPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `AuctionOrdersDialog$$PresentersBinder` : PresenterBinder<AuctionOrdersDialog>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in AuctionOrdersDialog>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<AuctionOrdersDialog>("presenter", null, PoolAuctionOrdersPresenter::class.java) {
        override fun bind(target: AuctionOrdersDialog, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PoolAuctionOrdersPresenter
        }

        override fun providePresenter(target: AuctionOrdersDialog): MvpPresenter<*> = PoolAuctionOrdersPresenter()
    }
}
