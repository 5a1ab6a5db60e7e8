/*
 * Gives Moxy two presenter fields for StatisticsActivity, each with its own tag, presenter class
 * and setter. Each tag equals the name of the field it fills, presenter and ratingPresenter.
 */
package ru.seltetia.android.pult.ui.activity.statistics

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.StatisticsPresenter
import ru.seltetia.android.pult.mvp.presenter.StatisticsRatingPresenter

/**
 * Binds the two presenter fields of StatisticsActivity (what moxy-compiler would generate).
 */
class `StatisticsActivity$$PresentersBinder` : PresenterBinder<StatisticsActivity>() {
    /**
     * Both fields are listed, so both lateinit presenters get set; a field left out of this list
     * would never be assigned.
     */
    override fun getPresenterFields() = arrayListOf<PresenterField<in StatisticsActivity>>(
            PlanBinding(), RatingBinding())

    inner class PlanBinding : PresenterField<StatisticsActivity>("presenter", null, StatisticsPresenter::class.java) {
        override fun bind(target: StatisticsActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as StatisticsPresenter
        }

        override fun providePresenter(target: StatisticsActivity): MvpPresenter<*> = StatisticsPresenter()
    }

    inner class RatingBinding : PresenterField<StatisticsActivity>("ratingPresenter", null, StatisticsRatingPresenter::class.java) {
        override fun bind(target: StatisticsActivity, presenter: MvpPresenter<*>) {
            // The cast matches the class passed to this field's constructor, so a provider
            // returning another type would fail here with ClassCastException.
            target.ratingPresenter = presenter as StatisticsRatingPresenter
        }

        override fun providePresenter(target: StatisticsActivity): MvpPresenter<*> = StatisticsRatingPresenter()
    }
}
