/*
 * Gives Moxy the single presenter field of RegistrationAutoActivity, tagged "presenter" and typed
 * RegistrationAutoPresenter. providePresenter builds the presenter with no arguments.
 */
package ru.seltetia.android.pult.ui.activity.registration

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.registration.RegistrationAutoPresenter

/**
 * Binds the presenter field of RegistrationAutoActivity. Each RegistrationAutoPresenter comes
 * fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `RegistrationAutoActivity$$PresentersBinder` : PresenterBinder<RegistrationAutoActivity>() {
	override fun getPresenterFields() = arrayListOf<PresenterField<in RegistrationAutoActivity>>(
			RegistrationAutoPresenterField())

	inner class RegistrationAutoPresenterField
		: PresenterField<RegistrationAutoActivity>("presenter", null, RegistrationAutoPresenter::class.java) {
		override fun bind(target: RegistrationAutoActivity, presenter: MvpPresenter<*>) {
			// The cast matches the class given to the field, and the assignment fills the
			// activity's lateinit field, which must not be read before this runs.
			target.presenter = presenter as RegistrationAutoPresenter
		}

		override fun providePresenter(target: RegistrationAutoActivity): MvpPresenter<*> =
				RegistrationAutoPresenter()
	}
}
