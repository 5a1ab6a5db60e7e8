/*
 * Gives FindAddressManuallyActivity's presenter field to the presenter library through an
 * anonymous PresenterField. The field is named presenter and has a null tag; providePresenter
 * builds a new FindAddressManuallyPresenter, and bind casts it into target.presenter.
 */
package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.FindAddressManuallyPresenter

/**
 * Moxy binder that supplies and injects the screen's single presenter field.
 */
class `FindAddressManuallyActivity$$PresentersBinder` : PresenterBinder<FindAddressManuallyActivity>() {

    /**
     * Each call returns a new list holding a new anonymous field object.
     */
    override fun getPresenterFields(): List<PresenterField<in FindAddressManuallyActivity>> =
        listOf(object : PresenterField<FindAddressManuallyActivity>("presenter", null, FindAddressManuallyPresenter::class.java) {
            override fun bind(target: FindAddressManuallyActivity, presenter: MvpPresenter<*>) {
                target.presenter = presenter as FindAddressManuallyPresenter
            }

            override fun providePresenter(target: FindAddressManuallyActivity): MvpPresenter<*> = FindAddressManuallyPresenter()
        })
}
