/*
 * Gives GeozoneActivity its presenter: providePresenter makes a new GeozonePresenter, and bind
 * casts the presenter it is handed and stores it in target.presenter.
 */
package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.GeozonePresenter

/**
 * Moxy binder that supplies and injects the screen's single presenter field.
 */
class `GeozoneActivity$$PresentersBinder` : PresenterBinder<GeozoneActivity>() {

    override fun getPresenterFields(): List<PresenterField<in GeozoneActivity>> =
        listOf(object : PresenterField<GeozoneActivity>("presenter", null, GeozonePresenter::class.java) {
            override fun bind(target: GeozoneActivity, presenter: MvpPresenter<*>) {
                target.presenter = presenter as GeozonePresenter
            }

            override fun providePresenter(target: GeozoneActivity): MvpPresenter<*> = GeozonePresenter()
        })
}
