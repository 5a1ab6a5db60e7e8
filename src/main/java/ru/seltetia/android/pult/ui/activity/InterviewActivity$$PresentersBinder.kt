package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.InterviewPresenter

/**
 * Binds the presenter field of InterviewActivity (what moxy-compiler would generate): each InterviewPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `InterviewActivity$$PresentersBinder` : PresenterBinder<InterviewActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in InterviewActivity>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<InterviewActivity>("presenter", null, InterviewPresenter::class.java) {
        override fun bind(target: InterviewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as InterviewPresenter
        }

        override fun providePresenter(target: InterviewActivity): MvpPresenter<*> = InterviewPresenter()
    }
}
