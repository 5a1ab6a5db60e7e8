/*
 * Lets moxy fill LayerDriversMapFragment's presenter. A single field called "presenter" is listed;
 * providePresenter creates a LayerDriversMapPresenter without arguments, and bind writes the
 * presenter moxy supplies into target.presenter.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.layers.LayerDriversMapPresenter

/** Binds the presenter field of LayerDriversMapFragment (what moxy-compiler would generate). */
class `LayerDriversMapFragment$$PresentersBinder` : PresenterBinder<LayerDriversMapFragment>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in LayerDriversMapFragment>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<LayerDriversMapFragment>("presenter", null, LayerDriversMapPresenter::class.java) {
        override fun bind(target: LayerDriversMapFragment, presenter: MvpPresenter<*>) {
            // A presenter of another class would make this cast throw ClassCastException.
            target.presenter = presenter as LayerDriversMapPresenter
        }

        override fun providePresenter(target: LayerDriversMapFragment): MvpPresenter<*> = LayerDriversMapPresenter()
    }
}
