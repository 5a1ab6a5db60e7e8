/*
 * Lets the presenter library create and inject DriversQueueDetailingActivity's single presenter.
 * getPresenterFields lists one field named presenter with a null tag, providePresenter builds a
 * new DriversQueueDetailingPresenter, and bind casts it into target.presenter.
 */
package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.DriversQueueDetailingPresenter

/** Binds the presenter field of DriversQueueDetailingActivity (what moxy-compiler would generate). */
class `DriversQueueDetailingActivity$$PresentersBinder` : PresenterBinder<DriversQueueDetailingActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in DriversQueueDetailingActivity>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<DriversQueueDetailingActivity>("presenter", null, DriversQueueDetailingPresenter::class.java) {
        override fun bind(target: DriversQueueDetailingActivity, presenter: MvpPresenter<*>) {
            // The cast holds as long as the presenter comes from this field's providePresenter.
            target.presenter = presenter as DriversQueueDetailingPresenter
        }

        override fun providePresenter(target: DriversQueueDetailingActivity): MvpPresenter<*> = DriversQueueDetailingPresenter()
    }
}
