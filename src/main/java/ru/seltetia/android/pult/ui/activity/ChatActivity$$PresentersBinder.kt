package ru.seltetia.android.pult.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.ChatPresenter

/**
 * Binds the presenter field of ChatActivity (what moxy-compiler would generate): each ChatPresenter
 * comes fresh from providePresenter, and bind assigns it to target.presenter.
 */
class `ChatActivity$$PresentersBinder` : PresenterBinder<ChatActivity>() {
    override fun getPresenterFields() = arrayListOf<PresenterField<in ChatActivity>>(PresenterBinding())

    inner class PresenterBinding : PresenterField<ChatActivity>("presenter", null, ChatPresenter::class.java) {
        override fun bind(target: ChatActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ChatPresenter
        }

        override fun providePresenter(target: ChatActivity): MvpPresenter<*> = ChatPresenter()
    }
}
