/*
 * Gives LeagueActivity its presenter: each providePresenter call makes a new LeaguePresenter, and
 * bind casts the presenter it is handed and stores it in target.presenter.
 */
package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.LeaguePresenter

/**
 * Moxy binder that supplies and injects the screen's single presenter field.
 */
class `LeagueActivity$$PresentersBinder` : PresenterBinder<LeagueActivity>() {

    override fun getPresenterFields(): List<PresenterField<in LeagueActivity>> =
        listOf(object : PresenterField<LeagueActivity>("presenter", null, LeaguePresenter::class.java) {
            override fun bind(target: LeagueActivity, presenter: MvpPresenter<*>) {
                target.presenter = presenter as LeaguePresenter
            }

            override fun providePresenter(target: LeagueActivity): MvpPresenter<*> = LeaguePresenter()
        })
}
