/*
 * Describes LayerPoolILSOrdersFragment's presenter field to moxy. There is exactly one entry,
 * named "presenter". providePresenter constructs a LayerPoolILSOrdersPresenter with no arguments,
 * and bind casts the presenter moxy hands over and assigns it to target.presenter.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolILSOrdersPresenter

/** Binds the presenter field of LayerPoolILSOrdersFragment (what moxy-compiler would generate). */
class `LayerPoolILSOrdersFragment$$PresentersBinder` : PresenterBinder<LayerPoolILSOrdersFragment>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in LayerPoolILSOrdersFragment>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<LayerPoolILSOrdersFragment>("presenter", null, LayerPoolILSOrdersPresenter::class.java) {
        override fun bind(target: LayerPoolILSOrdersFragment, presenter: MvpPresenter<*>) {
            // If moxy passed a presenter of a different class, this cast would throw
            // ClassCastException.
            target.presenter = presenter as LayerPoolILSOrdersPresenter
        }

        override fun providePresenter(target: LayerPoolILSOrdersFragment): MvpPresenter<*> = LayerPoolILSOrdersPresenter()
    }
}
