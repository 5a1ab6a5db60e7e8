/*
 * Gives FindAddressOnMapActivity's presenter field to the presenter library through an anonymous
 * PresenterField. The field is named presenter and has a null tag; providePresenter builds a new
 * FindAddressOnMapPresenter, and bind casts it into target.presenter.
 */
package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.FindAddressOnMapPresenter

/**
 * Moxy binder that supplies and injects the screen's single presenter field.
 */
class `FindAddressOnMapActivity$$PresentersBinder` : PresenterBinder<FindAddressOnMapActivity>() {

    override fun getPresenterFields(): List<PresenterField<in FindAddressOnMapActivity>> =
        listOf(object : PresenterField<FindAddressOnMapActivity>("presenter", null, FindAddressOnMapPresenter::class.java) {
            override fun bind(target: FindAddressOnMapActivity, presenter: MvpPresenter<*>) {
                // For any presenter of another class this cast throws a ClassCastException.
                target.presenter = presenter as FindAddressOnMapPresenter
            }

            override fun providePresenter(target: FindAddressOnMapActivity): MvpPresenter<*> = FindAddressOnMapPresenter()
        })
}
