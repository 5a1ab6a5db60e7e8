/*
 * Gives Moxy the single presenter field of MainMessagesFragment. providePresenter builds a new
 * MessagesPresenter, and bind casts whatever presenter Moxy supplies and stores it in the
 * fragment's lateinit presenter property.
 */
package ru.seltetia.android.pult.ui.fragment.main

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.MessagesPresenter

class `MainMessagesFragment$$PresentersBinder` :
        PresenterBinder<MainMessagesFragment>() {

    override fun getPresenterFields(): List<PresenterField<in MainMessagesFragment>> {
        return listOf(MessagesPresenterFieldBinding())
    }

    inner class MessagesPresenterFieldBinding
        :
            PresenterField<MainMessagesFragment>("presenter", null, MessagesPresenter::class.java) {

        override fun bind(target: MainMessagesFragment, presenter: MvpPresenter<*>) {
            // Throws ClassCastException if the presenter passed in is not a MessagesPresenter.
            target.presenter = presenter as MessagesPresenter
        }

        override fun providePresenter(target: MainMessagesFragment): MvpPresenter<*> {
            return MessagesPresenter()
        }

    }
}
