package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.PaidShiftsPresenter

/**
 * Moxy binder that supplies and injects the screen's single presenter field.
 */
class `PaidShiftsActivity$$PresentersBinder` : PresenterBinder<PaidShiftsActivity>() {

    override fun getPresenterFields(): List<PresenterField<in PaidShiftsActivity>> =
        listOf(object : PresenterField<PaidShiftsActivity>("presenter", null, PaidShiftsPresenter::class.java) {
            override fun bind(target: PaidShiftsActivity, presenter: MvpPresenter<*>) {
                target.presenter = presenter as PaidShiftsPresenter
            }

            override fun providePresenter(target: PaidShiftsActivity): MvpPresenter<*> = PaidShiftsPresenter()
        })
}
