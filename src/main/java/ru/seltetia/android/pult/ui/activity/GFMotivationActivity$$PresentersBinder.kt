/*
 * Supplies GFMotivationActivity's presenter field: providePresenter builds a new
 * GFMotivationPresenter, and bind casts the presenter it is given to that class and assigns it.
 */
package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.GFMotivationPresenter

/** Binds the presenter field of GFMotivationActivity (what moxy-compiler would generate). */
class `GFMotivationActivity$$PresentersBinder` : PresenterBinder<GFMotivationActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in GFMotivationActivity>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<GFMotivationActivity>("presenter", null, GFMotivationPresenter::class.java) {
        override fun bind(target: GFMotivationActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as GFMotivationPresenter
        }

        override fun providePresenter(target: GFMotivationActivity): MvpPresenter<*> = GFMotivationPresenter()
    }
}
