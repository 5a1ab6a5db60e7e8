package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.NewMotivationPresenter

/** Binds the presenter field of NewMotivationActivity (what moxy-compiler would generate). */
class `NewMotivationActivity$$PresentersBinder` : PresenterBinder<NewMotivationActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in NewMotivationActivity>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<NewMotivationActivity>("presenter", null, NewMotivationPresenter::class.java) {
        override fun bind(target: NewMotivationActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as NewMotivationPresenter
        }

        override fun providePresenter(target: NewMotivationActivity): MvpPresenter<*> = NewMotivationPresenter()
    }
}
