/*
 * Tells moxy how to fill GruzOpenShiftDialog's one presenter field. The field is listed through an
 * anonymous PresenterField. providePresenter builds a new GruzOpenShiftPresenter with no
 * arguments, and bind casts the instance moxy hands back and stores it.
 */
package ru.seltetia.android.pult.ui.dialog.selection_sett

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.GruzOpenShiftPresenter

/**
 * Moxy binder that supplies and injects the dialog's single presenter field.
 */
class `GruzOpenShiftDialog$$PresentersBinder` : PresenterBinder<GruzOpenShiftDialog>() {

    override fun getPresenterFields(): List<PresenterField<in GruzOpenShiftDialog>> =
        listOf(object : PresenterField<GruzOpenShiftDialog>("presenter", null, GruzOpenShiftPresenter::class.java) {
            override fun bind(target: GruzOpenShiftDialog, presenter: MvpPresenter<*>) {
                // The unchecked cast throws ClassCastException if a presenter of any other class
                // is passed in.
                target.presenter = presenter as GruzOpenShiftPresenter
            }

            override fun providePresenter(target: GruzOpenShiftDialog): MvpPresenter<*> = GruzOpenShiftPresenter()
        })
}
