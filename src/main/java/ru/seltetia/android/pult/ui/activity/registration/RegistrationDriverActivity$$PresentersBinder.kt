/*
 * Gives Moxy the single presenter field of RegistrationDriverActivity, tagged "presenter" and
 * typed RegistrationDriverPresenter. providePresenter builds it with no arguments.
 */
package ru.seltetia.android.pult.ui.activity.registration

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.registration.RegistrationDriverPresenter

/**
 * Binds the presenter field of RegistrationDriverActivity. Each RegistrationDriverPresenter comes
 * fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `RegistrationDriverActivity$$PresentersBinder` : PresenterBinder<RegistrationDriverActivity>() {
	override fun getPresenterFields() = arrayListOf<PresenterField<in RegistrationDriverActivity>>(
			RegistrationDriverPresenterField())

	inner class RegistrationDriverPresenterField
		: PresenterField<RegistrationDriverActivity>("presenter", null, RegistrationDriverPresenter::class.java) {
		override fun bind(target: RegistrationDriverActivity, presenter: MvpPresenter<*>) {
			// The cast matches the class given to the field. The assignment fills the activity's
			// lateinit field, which throws if it is read before this runs.
			target.presenter = presenter as RegistrationDriverPresenter
		}

		override fun providePresenter(target: RegistrationDriverActivity): MvpPresenter<*> =
				RegistrationDriverPresenter()
	}
}
