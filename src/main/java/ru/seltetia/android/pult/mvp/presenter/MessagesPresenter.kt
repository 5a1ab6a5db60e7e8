/*
 * Keeps the message list for a messages screen and handles multi-selection for deleting and
 * marking messages. Messages come from CacheStore.MessageStore, and each one is wrapped with a
 * selection flag. updateMessagesList reorders them, unread first and newest id first within each
 * group, and updates the unread counter. subscribeMessages adds the store and NEW_MESSAGES event
 * listeners and then loads the list; unsubscribeMessages removes both listeners. The selectionMode
 * flag switches clicks between opening a message and toggling its selection, and the view is told
 * the selected ids after each change.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.os.Handler
import android.os.Looper
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.CacheStore
import unnamed.DriverSession
import unnamed.EventBus
import unnamed.MessageListState2
import unnamed.NotificationItem
import unnamed.StatusResponse
import unnamed.MessagesView
import unnamed.RequestType
import java.util.Collections

@InjectViewState
class MessagesPresenter() : MvpPresenter<MessagesView>(), EventBus.EventListener, CacheStore.MessageStore.Listener {

    /**
     * The selected flag is changed in place by the selection methods.
     */
    class MessageItem(val message: NotificationItem, var selected: Boolean = false)

    /**
     * Single calls such as add, clear and removeAll are synchronized; updateMessagesList rebuilds
     * it in display order.
     */
    private val messages: MutableCollection<MessageItem> = Collections.synchronizedCollection(ArrayList())
    private val handler = Handler(Looper.getMainLooper())
    private var selectionMode = false

    override fun onMessagesLoaded(type: RequestType, response: StatusResponse) {
        // A message list response is appended to the current items; any other response type
        // reloads everything from the store.
        if (response is MessageListState2) {
            messages.addAll(response.messages().map { MessageItem(it) })
            updateMessagesList()
        } else {
            loadMessages()
        }
    }

    override fun onMessageRead(id: Long) {
        // Only the first item with a matching id is marked read; the posted refresh then moves it
        // into the read group.
        for (message in messages) {
            if (message.message.id() == id) {
                message.message.setRead(true)
                break
            }
        }

        handler.post { refreshMessages(this) }
    }


    override fun onMessageTypeChanged(type: RequestType) {
    }

    fun unsubscribeMessages() {
        CacheStore.MessageStore.Updates.removeListener(this)
        EventBus.unsubscribe(this)
    }

    fun subscribeMessages() {
        CacheStore.MessageStore.Updates.addListener(this)
        EventBus.subscribe(this, RequestType.NEW_MESSAGES)
        // Loading after subscribing fills the list right away instead of waiting for an event.
        loadMessages()
    }

    private fun refreshMessages(presenter: MessagesPresenter) {
        presenter.updateMessagesList()
    }

    fun loadMessages() {
        // New MessageItem wrappers are created, so every selection flag starts as false.
        messages.clear()
        messages.addAll(CacheStore.MessageStore.all().map { MessageItem(it) })

        updateMessagesList()
    }

    fun enterSelectionMode() {
        selectionMode = true

        viewState.enterSelectMode()
        viewState.hideToolbar()
        viewState.showTabs()
        viewState.showSelectedCount(0)
    }

    fun clearSelection() {
        for (message in messages) {
            message.selected = false
        }

        selectionMode = false

        viewState.exitSelectMode()
        viewState.showToolbar()
        viewState.hideTabs()
    }

    /**
     * Only in selection mode are the selected ids removed, both locally and from the store. Either
     * way, selection ends and the list is refreshed.
     */
    fun deleteSelected() {
        if (selectionMode) {
            val deleteIds = HashSet<Long>()

            for (message in messages) {
                if (message.selected) {
                    deleteIds.add(message.message.id())
                }
            }

            messages.removeAll { deleteIds.contains(it.message.id()) }

            CacheStore.MessageStore.delete(deleteIds)
        }

        clearSelection()
        updateMessagesList()
    }

    fun markAllRead(messageType: String) {
        markTypeRead(messageType, false)
    }

    fun markAllReadOnly(messageType: String) {
        markTypeRead(messageType, true)
    }

    /**
     * TYPE_IMPORTANT and TYPE_DEFAULT split messages by importance; any other string matches every
     * message.
     */
    private fun isOfType(messageType: String, item: MessageItem): Boolean {
        return when (messageType) {
            "TYPE_IMPORTANT" -> item.message.isImportant()
            "TYPE_DEFAULT" -> !item.message.isImportant()
            else -> true
        }
    }

    /**
     * Works only in selection mode. With only_readed false every message of the type is selected.
     * With it true only read messages are selected and unread ones deselected: three important
     * messages with two read, under TYPE_IMPORTANT, give two. The count also includes messages
     * selected outside the type.
     */
    fun markTypeRead(messageType: String, only_readed: Boolean) {
        if (selectionMode) {
            val selectedIds = HashSet<Long>()

            val forSelect = messages.filter { isOfType(messageType, it) }

            for (messageItem in forSelect) {
                if (only_readed && messageItem.message.isRead() != only_readed) {
                    messageItem.selected = false
                    continue
                }

                messageItem.selected = true
            }

            for (messageItem in messages) {
                if (messageItem.selected) {
                    selectedIds.add(messageItem.message.id())
                }
            }

            viewState.showSelectedCount(selectedIds.size)
            viewState.setSelectedIds(selectedIds)
        }
    }

    fun filterMessages(messageType: String): List<MessageItem> {
        return if (messages.isNotEmpty())
            messages.filter { messageItem: MessageItem -> isOfType(messageType, messageItem) }
        else {
            emptyList()
        }
    }

    fun updateMessagesList() {
        // Example: unread ids 5 and 9 with read id 7 give the order 9, 5, 7 and an unread count of
        // 2.
        if (messages.isNotEmpty()) {
            // sort
            val unreadMessages: MutableList<MessageItem> = ArrayList()
            val readMessages: MutableList<MessageItem> = ArrayList()

            for (message in messages) {
                if (message.message.isRead()) {
                    readMessages.add(message)
                } else {
                    unreadMessages.add(message)
                }
            }
            if (readMessages.size > 1) {
                readMessages.sortWith(compareByDescending<MessageItem> { it.message.id() })
            }
            if (unreadMessages.size > 1) {
                unreadMessages.sortWith(compareByDescending<MessageItem> { it.message.id() })
            }

            messages.clear()
            messages.addAll(unreadMessages)
            messages.addAll(readMessages)

            DriverSession.Counters.setUnreadCount(unreadMessages.size.toLong())
        } else {
            DriverSession.Counters.setUnreadCount(0)
        }

        // Only the view's selection is cleared; the items' selected flags are left untouched.
        viewState.clearSelection()
    }

    fun toggleSelection(id: Long) {
        val selectedIds = HashSet<Long>()
        // Flips the matching item and gathers all selected ids in the same pass; once nothing is
        // selected, selection mode ends.
        for (message in messages) {
            if (message.message.id() == id) {
                message.selected = !message.selected
            }

            if (message.selected) {
                selectedIds.add(message.message.id())
            }
        }

        viewState.showSelectedCount(selectedIds.size)
        viewState.setSelectedIds(selectedIds)

        if (selectedIds.isEmpty()) {
            clearSelection()
        }
    }

    fun handleBack(): Boolean {
        // Returns true when the back press was used to leave selection mode, false when the caller
        // should handle it.
        if (selectionMode) {
            clearSelection()

            return true
        }

        return false
    }

    /* Callbacks from view */

    /**
     * Основной обработчик нажатия
     */
    fun onMessageClick(message: NotificationItem) {
        if (selectionMode) {
            toggleSelection(message.id())
        } else {
            // An unread message is marked read in the store and shown by its id cast to Int; every
            // message is then opened.
            if (!message.isRead()) {
                CacheStore.MessageStore.markRead(message.id())

                viewState.showMessageById(message.id().toInt())
            }

            viewState.showMessage(message)
        }
    }

    /**
     * Обработчик длинного нажатия
     */
    fun onMessageLongClick(message: NotificationItem) {
        // A long click in selection mode is ignored; otherwise it starts selection with this
        // message selected.
        if (!selectionMode) {
            enterSelectionMode()
            toggleSelection(message.id())
        }
    }

    fun onNavigateBack() {
        handleBack()
    }

    companion object {
    }
}
