/*
 * Tells Moxy how to supply and attach the fragment's presenter. getPresenterFields returns a
 * single field description for the property named presenter, with a null tag and the presenter
 * class. Moxy calls providePresenter when it needs a new instance, then bind to cast that instance
 * and assign it to the fragment's lateinit field.
 */
package ru.seltetia.android.pult.ui.fragment.selection_sett

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.APSettGruzTomorrowPresenter

class `APSettGruzTomorrowFragment$$PresentersBinder` : PresenterBinder<APSettGruzTomorrowFragment>() {

    override fun getPresenterFields(): List<PresenterField<in APSettGruzTomorrowFragment>> {
        val presenters = ArrayList<PresenterField<in APSettGruzTomorrowFragment>>(1)

        val presenterField = PresenterFieldBinding()
        presenters.add(presenterField)

        return presenters
    }

    inner class PresenterFieldBinding : PresenterField<APSettGruzTomorrowFragment>("presenter",
            null,
            APSettGruzTomorrowPresenter::class.java) {

        override fun bind(fragment: APSettGruzTomorrowFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as APSettGruzTomorrowPresenter
        }

        override fun providePresenter(fragment: APSettGruzTomorrowFragment): MvpPresenter<*> {
            return APSettGruzTomorrowPresenter()
        }
    }
}
