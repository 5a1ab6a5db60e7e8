/*
 * Moxy reads the field list from getPresenterFields, gets a presenter through providePresenter and
 * passes it to bind, which casts it to APSettGruzPresenter and assigns
 * APSettGruzFragment.presenter. The field is an anonymous object, and each getPresenterFields call
 * makes a new one.
 */
package ru.seltetia.android.pult.ui.fragment.selection_sett

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.ap_sett.APSettGruzPresenter

/**
 * Moxy binder that supplies and injects the fragment's single presenter field.
 */
class `APSettGruzFragment$$PresentersBinder` : PresenterBinder<APSettGruzFragment>() {

    override fun getPresenterFields(): List<PresenterField<in APSettGruzFragment>> =
        listOf(object : PresenterField<APSettGruzFragment>("presenter", null, APSettGruzPresenter::class.java) {
            override fun bind(target: APSettGruzFragment, presenter: MvpPresenter<*>) {
                target.presenter = presenter as APSettGruzPresenter
            }

            override fun providePresenter(target: APSettGruzFragment): MvpPresenter<*> = APSettGruzPresenter()
        })
}
