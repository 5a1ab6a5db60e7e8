/*
 * Connects LayerCoefficientsFragment to its presenter for moxy. getPresenterFields lists a single
 * field named "presenter", providePresenter makes a new LayerCoefficientsPresenter with no
 * arguments, and bind stores the instance moxy passes into target.presenter.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.layers.LayerCoefficientsPresenter

/** Binds the presenter field of LayerCoefficientsFragment (what moxy-compiler would generate). */
class `LayerCoefficientsFragment$$PresentersBinder` : PresenterBinder<LayerCoefficientsFragment>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in LayerCoefficientsFragment>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<LayerCoefficientsFragment>("presenter", null, LayerCoefficientsPresenter::class.java) {
        override fun bind(target: LayerCoefficientsFragment, presenter: MvpPresenter<*>) {
            // The cast fails with ClassCastException if the presenter passed in is not a
            // LayerCoefficientsPresenter.
            target.presenter = presenter as LayerCoefficientsPresenter
        }

        override fun providePresenter(target: LayerCoefficientsFragment): MvpPresenter<*> = LayerCoefficientsPresenter()
    }
}
