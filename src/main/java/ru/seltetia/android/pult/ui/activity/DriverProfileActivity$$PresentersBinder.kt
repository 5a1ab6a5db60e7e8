package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.DriverProfilePresenter

/**
 * Binds the presenter field of DriverProfileActivity (what moxy-compiler would generate): each DriverProfilePresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `DriverProfileActivity$$PresentersBinder` : PresenterBinder<DriverProfileActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in DriverProfileActivity>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<DriverProfileActivity>("presenter", null, DriverProfilePresenter::class.java) {
        override fun bind(target: DriverProfileActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as DriverProfilePresenter
        }

        override fun providePresenter(target: DriverProfileActivity): MvpPresenter<*> = DriverProfilePresenter()
    }
}
