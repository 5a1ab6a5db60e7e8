/*
 * Binds the fragment to Moxy by declaring a single presenter field named "presenter" with a null
 * tag. providePresenter builds a fresh APSettTaxiPresenter, and bind casts the supplied presenter
 * and stores it in the fragment's lateinit field.
 */
package ru.seltetia.android.pult.ui.fragment.selection_sett

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.ap_sett.APSettTaxiPresenter

class `APSettTaxiFragment$$PresentersBinder` : PresenterBinder<APSettTaxiFragment>() {
    override fun getPresenterFields(): List<PresenterField<in APSettTaxiFragment>> {
        return object : PresenterField<APSettTaxiFragment>("presenter", null, APSettTaxiPresenter::class.java) {
            override fun bind(delegated: APSettTaxiFragment, presenter: MvpPresenter<*>) {
                delegated.presenter = presenter as APSettTaxiPresenter
            }

            override fun providePresenter(delegated: APSettTaxiFragment): MvpPresenter<*> {
                return APSettTaxiPresenter()
            }
        }.let {
            return listOf(it)
        }
    }
}
