/*
 * Connects EnterActivity to the presenter library. getPresenterFields returns one field descriptor
 * named presenter with a null tag; the library builds the presenter with its providePresenter and
 * places it in the activity with bind.
 */
package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.EnterPresenter

/**
 * Binds the presenter field of EnterActivity; each providePresenter call makes a new
 * EnterPresenter.
 */
class `EnterActivity$$PresentersBinder` : PresenterBinder<EnterActivity>() {
    override fun getPresenterFields(): List<PresenterField<in EnterActivity>> =
        listOf(PresenterFieldBinding())

    inner class PresenterFieldBinding :
        PresenterField<EnterActivity>("presenter", null, EnterPresenter::class.java) {
        override fun bind(target: EnterActivity, presenter: MvpPresenter<*>) {
            // For any presenter of another class this cast throws a ClassCastException.
            target.presenter = presenter as EnterPresenter
        }

        override fun providePresenter(target: EnterActivity): MvpPresenter<*> = EnterPresenter()
    }
}
