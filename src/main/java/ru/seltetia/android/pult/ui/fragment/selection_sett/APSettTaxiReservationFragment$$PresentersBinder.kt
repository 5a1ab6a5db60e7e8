/*
 * Supplies Moxy with the fragment's one presenter through a single PresenterField tagged
 * "presenter" with a null presenter id. Its providePresenter builds a new
 * APSettTaxiReservationPresenter, and its bind casts the instance Moxy passes back and writes it
 * into the fragment's lateinit field. Fragment code that reads presenter before bind has run
 * throws, because the field is lateinit.
 */
package ru.seltetia.android.pult.ui.fragment.selection_sett

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.android.pult.mvp.presenter.APSettTaxiReservationPresenter

class `APSettTaxiReservationFragment$$PresentersBinder` : PresenterBinder<APSettTaxiReservationFragment>() {

    override fun getPresenterFields(): List<PresenterField<in APSettTaxiReservationFragment>> {
        val presenters = ArrayList<PresenterField<in APSettTaxiReservationFragment>>(1)

        val presenterField = object : PresenterField<APSettTaxiReservationFragment>("presenter", null, APSettTaxiReservationPresenter::class.java) {
            override fun bind(target: APSettTaxiReservationFragment, presenter: MvpPresenter<*>) {
                target.presenter = presenter as APSettTaxiReservationPresenter
            }

            override fun providePresenter(delegateTagClass: APSettTaxiReservationFragment): MvpPresenter<*> {
                return APSettTaxiReservationPresenter()
            }
        }
        presenters.add(presenterField)

        return presenters
    }
}
