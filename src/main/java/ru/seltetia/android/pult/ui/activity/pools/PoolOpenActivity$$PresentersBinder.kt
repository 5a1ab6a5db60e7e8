package ru.seltetia.android.pult.ui.activity.pools

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.pools.PoolOpenPresenter

/**
 * Binds the presenter field of PoolOpenActivity (what moxy-compiler would generate): each PoolOpenPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `PoolOpenActivity$$PresentersBinder` : PresenterBinder<PoolOpenActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in PoolOpenActivity>>(PresenterFieldImpl())

    inner class PresenterFieldImpl : PresenterField<PoolOpenActivity>("presenter", null, PoolOpenPresenter::class.java) {
        override fun bind(target: PoolOpenActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PoolOpenPresenter
        }

        override fun providePresenter(target: PoolOpenActivity): MvpPresenter<*> = PoolOpenPresenter()
    }
}
