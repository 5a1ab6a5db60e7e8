/*
 * Gives moxy the one presenter field of LayerPoolPreOrdersFragment, named "presenter".
 * providePresenter constructs a LayerPoolPreOrdersPresenter with no arguments, and bind casts what
 * moxy passes and stores it in target.presenter.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolPreOrdersPresenter

/** Binds the presenter field of LayerPoolPreOrdersFragment (what moxy-compiler would generate). */
class `LayerPoolPreOrdersFragment$$PresentersBinder` : PresenterBinder<LayerPoolPreOrdersFragment>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in LayerPoolPreOrdersFragment>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<LayerPoolPreOrdersFragment>("presenter", null, LayerPoolPreOrdersPresenter::class.java) {
        override fun bind(target: LayerPoolPreOrdersFragment, presenter: MvpPresenter<*>) {
            // A presenter of another class reaching this cast makes it throw ClassCastException.
            target.presenter = presenter as LayerPoolPreOrdersPresenter
        }

        override fun providePresenter(target: LayerPoolPreOrdersFragment): MvpPresenter<*> = LayerPoolPreOrdersPresenter()
    }
}
