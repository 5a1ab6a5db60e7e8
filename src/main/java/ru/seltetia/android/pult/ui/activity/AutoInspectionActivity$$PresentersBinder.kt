/*
 * Tells Moxy how to build and hand over the one presenter of AutoInspectionActivity:
 * providePresenter creates a new AutoInspectionPresenter, and bind stores the presenter Moxy
 * passes back in the activity's presenter field.
 */
package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.AutoInspectionPresenter

/**
 * Moxy binder that supplies and injects the screen's single presenter field.
 */
class `AutoInspectionActivity$$PresentersBinder` : PresenterBinder<AutoInspectionActivity>() {

    override fun getPresenterFields(): List<PresenterField<in AutoInspectionActivity>> =
        listOf(object : PresenterField<AutoInspectionActivity>("presenter", null, AutoInspectionPresenter::class.java) {
            override fun bind(target: AutoInspectionActivity, presenter: MvpPresenter<*>) {
                // The cast throws ClassCastException if Moxy passes a presenter of any other type.
                target.presenter = presenter as AutoInspectionPresenter
            }

            override fun providePresenter(target: AutoInspectionActivity): MvpPresenter<*> = AutoInspectionPresenter()
        })
}
