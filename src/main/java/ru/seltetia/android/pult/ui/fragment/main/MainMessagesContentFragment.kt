/*
 * Builds one message list page entirely in code: a FrameLayout holding a RecyclerView with an
 * empty-state text over it. The page owns no message data. reload pulls the list from the parent
 * MainMessagesFragment for this page's type, and taps and long taps are handed back to that
 * parent. The parent drives selection through enterSelectMode, exitSelectMode, setSelectedIds and
 * clearSelection. The selection lives in the adapter as a set of message ids, so it survives the
 * rebinding of recycled rows.
 */
package ru.seltetia.android.pult.ui.fragment.main

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.MessagesPresenter
import unnamed.DimensionHelper
import unnamed.FormatUtils
import unnamed.Formatters
import unnamed.NotificationItem

/**
 * One page of the Messages tab: the messages of one kind (argument "ARGUMENT_TYPE":
 * TYPE_IMPORTANT or TYPE_DEFAULT) as the parent MainMessagesFragment's presenter holds them,
 * unread first. A tap opens a message, a long tap starts selecting; in select mode each row shows
 * its check box.
 */
class MainMessagesContentFragment : Fragment() {

    /**
     * Created with the fragment, not with its view, so items, select mode and selection survive
     * onDestroyView and a later view re-creation.
     */
    private val adapter = MessagesAdapter()
    /**
     * Nullable because onDestroyView clears it. reload reaches it through ?., so a call without a
     * view changes only the adapter.
     */
    private var emptyView: TextView? = null
    private var list: RecyclerView? = null

    /**
     * A missing argument falls back to "TYPE_DEFAULT".
     */
    private val type: String
        get() = arguments?.getString("ARGUMENT_TYPE") ?: "TYPE_DEFAULT"

    /**
     * Null when this fragment is not nested in a MainMessagesFragment. Then reload shows an empty
     * list and taps do nothing.
     */
    private val host: MainMessagesFragment?
        get() = parentFragment as? MainMessagesFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
            // fragment's field is named explicitly.
            adapter = this@MainMessagesContentFragment.adapter
        }
        emptyView = TextView(context).apply {
            setText(R.string.messages_empty)
            textSize = 16f
            val pad = DimensionHelper.dpToPx(context, 24)
            setPadding(pad, pad, pad, pad)
        }
        root.addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Added after the list, so the empty text draws on top of it.
        root.addView(emptyView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pulls the current messages each time a view is created, including after a re-creation.
        reload()
    }

    override fun onDestroyView() {
        list = null
        emptyView = null
        super.onDestroyView()
    }

    fun enterSelectMode() {
        adapter.selectMode = true
        // A full rebind is needed because every row's check box visibility changes.
        adapter.notifyDataSetChanged()
    }

    fun exitSelectMode() {
        adapter.selectMode = false
        // Leaving select mode also drops the selection, so entering it again starts with nothing
        // checked.
        adapter.selected.clear()
        adapter.notifyDataSetChanged()
    }

    /** Leaves nothing selected and shows the messages as the presenter now holds them. */
    fun clearSelection() {
        // Cleared before reload so the rebind inside it draws every box unchecked.
        adapter.selected.clear()
        reload()
    }

    fun setSelectedIds(ids: HashSet<Long>) {
        adapter.selected.clear()
        // The ids are copied into the adapter's own set, so later changes to the caller's set do
        // not affect the rows.
        adapter.selected.addAll(ids)
        adapter.notifyDataSetChanged()
    }

    private fun reload() {
        // Without a host the page shows as empty.
        val items = host?.getMessages(type) ?: emptyList()
        adapter.items = items
        adapter.notifyDataSetChanged()
        // For example, 3 items hide the empty text and 0 items show it.
        emptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    inner class MessagesAdapter : RecyclerView.Adapter<MessageHolder>() {
        var items: List<MessagesPresenter.MessageItem> = emptyList()
        /**
         * Keyed by message id, not position, so checks follow a message when the list is reloaded
         * or reordered.
         */
        val selected = HashSet<Long>()
        var selectMode = false

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder = MessageHolder(parent)

        override fun onBindViewHolder(holder: MessageHolder, position: Int) = holder.bind(items[position].message)
    }

    inner class MessageHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LinearLayout(parent.context)) {
        /**
         * Not clickable, so a tap on the box goes to the row's listeners and the check state is
         * set only in bind.
         */
        private val check = CheckBox(parent.context).apply { isClickable = false }
        private val title = TextView(parent.context).apply { textSize = 16f }
        private val date = TextView(parent.context).apply { textSize = 12f }
        private val text = TextView(parent.context).apply { maxLines = 2 }
        /**
         * Set in bind and read by the listeners attached once in init, so a recycled holder acts
         * on the message it last showed. Taps do nothing while it is still null.
         */
        private var message: NotificationItem? = null

        init {
            val row = itemView as LinearLayout
            row.orientation = LinearLayout.HORIZONTAL
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val pad = DimensionHelper.dpToPx(parent.context, 16)
            row.setPadding(pad, pad / 2, pad, pad / 2)
            val texts = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }
            texts.addView(title)
            texts.addView(date)
            texts.addView(text)
            row.addView(check)
            row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.setOnClickListener { message?.let { host?.markMessageRead(it) } }
            // Returns true to consume the long tap.
            row.setOnLongClickListener {
                message?.let { host?.startSelection(it) }
                true
            }
        }

        fun bind(message: NotificationItem) {
            this.message = message
            val context = itemView.context
            title.text = FormatUtils.getMessageTitle(context, message)
            // Unread messages stand out in bold.
            title.setTypeface(null, if (message.isRead()) Typeface.NORMAL else Typeface.BOLD)
            date.text = Formatters.dateFormatter().format(message.date)
            text.text = message.data
            // Both the visibility and the check state are set on every bind, because a recycled
            // holder may carry the previous row's state.
            check.visibility = if (adapter.selectMode) View.VISIBLE else View.GONE
            check.isChecked = message.id in adapter.selected
        }
    }
}
