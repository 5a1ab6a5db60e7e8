/*
 * Registers MainMapFragment's one presenter field with Moxy. getPresenterFields returns a single
 * MapPresenterField. Its providePresenter builds a new MapPresenter when Moxy needs one, and its
 * bind casts that presenter and stores it in the fragment's presenter property.
 */
package ru.seltetia.android.pult.ui.fragment.main

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.MapPresenter

class `MainMapFragment$$PresentersBinder` : PresenterBinder<MainMapFragment>() {

    inner class MapPresenterField : PresenterField<MainMapFragment>("presenter", null, MapPresenter::class.java) {

        override fun bind(target: MainMapFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MapPresenter
        }

        override fun providePresenter(target: MainMapFragment): MvpPresenter<*> {
            return MapPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in MainMapFragment>> {
        val fields = ArrayList<PresenterField<in MainMapFragment>>(1)

        fields.add(MapPresenterField())

        return fields
    }
}
