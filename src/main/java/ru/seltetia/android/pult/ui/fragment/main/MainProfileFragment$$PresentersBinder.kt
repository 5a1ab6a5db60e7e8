/*
 * Supplies Moxy with the fragment's only presenter. getPresenterFields lists one field tagged
 * "presenter". That field's providePresenter builds a new ProfilePresenter, and its bind casts the
 * presenter and stores it in the fragment's presenter property.
 */
package ru.seltetia.android.pult.ui.fragment.main

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.ProfilePresenter

class `MainProfileFragment$$PresentersBinder` : PresenterBinder<MainProfileFragment>() {
	override fun getPresenterFields() = arrayListOf<PresenterField<in MainProfileFragment>>(
			ProfilePresenterField())

	inner class ProfilePresenterField
		: PresenterField<MainProfileFragment>("presenter", null, ProfilePresenter::class.java) {
		override fun bind(target: MainProfileFragment, presenter: MvpPresenter<*>) {
			target.presenter = presenter as ProfilePresenter
		}

		override fun providePresenter(target: MainProfileFragment): MvpPresenter<*> =
				ProfilePresenter()
	}
}
