/*
 * Gives Moxy the single presenter field of MapOverlayDriversQueueFragment. providePresenter
 * creates a new MapOverlayDriversQueuePresenter, and bind casts the presenter it receives and
 * assigns it to the fragment's lateinit presenter property.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.MapOverlayDriversQueuePresenter

class `MapOverlayDriversQueueFragment$$PresentersBinder` :
        PresenterBinder<MapOverlayDriversQueueFragment>() {

    override fun getPresenterFields() =
            listOf<PresenterField<in MapOverlayDriversQueueFragment>>(PresenterFieldBinding())

    inner class PresenterFieldBinding :
            PresenterField<MapOverlayDriversQueueFragment>("presenter", null, MapOverlayDriversQueuePresenter::class.java) {
        override fun bind(frag: MapOverlayDriversQueueFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes a presenter of any other type.
            frag.presenter = presenter as MapOverlayDriversQueuePresenter
        }

        override fun providePresenter(frag: MapOverlayDriversQueueFragment): MvpPresenter<*> {
            return MapOverlayDriversQueuePresenter()
        }
    }
}
