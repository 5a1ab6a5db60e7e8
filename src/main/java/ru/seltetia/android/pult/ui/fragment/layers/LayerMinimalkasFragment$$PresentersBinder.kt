/*
 * Registers LayerMinimalkasFragment's one presenter field with moxy. providePresenter returns a
 * new LayerMinimalkasPresenter built with no arguments, and bind puts the instance moxy delivers
 * into target.presenter after a cast.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.layers.LayerMinimalkasPresenter

/** Binds the presenter field of LayerMinimalkasFragment (what moxy-compiler would generate). */
class `LayerMinimalkasFragment$$PresentersBinder` : PresenterBinder<LayerMinimalkasFragment>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in LayerMinimalkasFragment>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<LayerMinimalkasFragment>("presenter", null, LayerMinimalkasPresenter::class.java) {
        override fun bind(target: LayerMinimalkasFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException unless the presenter given is a
            // LayerMinimalkasPresenter.
            target.presenter = presenter as LayerMinimalkasPresenter
        }

        override fun providePresenter(target: LayerMinimalkasFragment): MvpPresenter<*> = LayerMinimalkasPresenter()
    }
}
