/*
 * Supplies moxy with LayerPoolOpenOrdersFragment's single presenter field, "presenter".
 * providePresenter builds a fresh LayerPoolOpenOrdersPresenter with no arguments, and bind assigns
 * the instance moxy returns to target.presenter.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolOpenOrdersPresenter

/** Binds the presenter field of LayerPoolOpenOrdersFragment (what moxy-compiler would generate). */
class `LayerPoolOpenOrdersFragment$$PresentersBinder` : PresenterBinder<LayerPoolOpenOrdersFragment>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in LayerPoolOpenOrdersFragment>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<LayerPoolOpenOrdersFragment>("presenter", null, LayerPoolOpenOrdersPresenter::class.java) {
        override fun bind(target: LayerPoolOpenOrdersFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException for any presenter that is not a
            // LayerPoolOpenOrdersPresenter.
            target.presenter = presenter as LayerPoolOpenOrdersPresenter
        }

        override fun providePresenter(target: LayerPoolOpenOrdersFragment): MvpPresenter<*> = LayerPoolOpenOrdersPresenter()
    }
}
