package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.PassInterviewPresenter

/**
 * Binds the presenter field of PassInterviewActivity (what moxy-compiler would generate): each PassInterviewPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `PassInterviewActivity$$PresentersBinder` : PresenterBinder<PassInterviewActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in PassInterviewActivity>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<PassInterviewActivity>("presenter", null, PassInterviewPresenter::class.java) {
        override fun bind(target: PassInterviewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PassInterviewPresenter
        }

        override fun providePresenter(target: PassInterviewActivity): MvpPresenter<*> = PassInterviewPresenter(target.question())
    }
}
