package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.RatingHistoryPresenter

/**
 * Binds the presenter field of RatingHistoryActivity and its subclass RatingAPHistoryActivity (what
 * moxy-compiler would generate): the presenter is made for the rating the screen shows (isAp).
 */
class `RatingHistoryActivity$$PresentersBinder` : PresenterBinder<RatingHistoryActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in RatingHistoryActivity>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<RatingHistoryActivity>("presenter", null, RatingHistoryPresenter::class.java) {
        override fun bind(target: RatingHistoryActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as RatingHistoryPresenter
        }

        override fun providePresenter(target: RatingHistoryActivity): MvpPresenter<*> = RatingHistoryPresenter(target.isAp())
    }
}
