/*
 * Hands MainActivity one presenter field description: PresenterFieldBinding names the field
 * "presenter", creates MainPresenter instances and writes the supplied one into target.presenter.
 */
package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.MainPresenter

/**
 * Binds the presenter field of MainActivity; each providePresenter call makes a new
 * MainPresenter.
 */
class `MainActivity$$PresentersBinder` : PresenterBinder<MainActivity>() {
    override fun getPresenterFields(): List<PresenterField<in MainActivity>> =
        listOf(PresenterFieldBinding())

    inner class PresenterFieldBinding :
        PresenterField<MainActivity>("presenter", null, MainPresenter::class.java) {
        override fun bind(target: MainActivity, presenter: MvpPresenter<*>) {
            // A presenter of any other class would fail this cast with a ClassCastException.
            target.presenter = presenter as MainPresenter
        }

        override fun providePresenter(target: MainActivity): MvpPresenter<*> = MainPresenter()
    }
}
