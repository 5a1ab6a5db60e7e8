/*
 * Keeps an in-memory list of chat messages and shows each one in a RecyclerView as a driver or
 * client bubble, holding either text or an image. getItemViewType picks one of four view-type ints
 * from the message's class and owner. onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder hands the message to that holder's bind. Each mutating method changes the
 * messages list and then sends the matching notify call, except setMessages, which diffs old
 * against new with MessageDiffCallback. Row clicks go through dispatchItemClick, which needs the
 * RecyclerView stored in onAttachedToRecyclerView to turn a view back into a message id.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * context is used once, at construction, for the inflater, colors and corner radius;
 * onClickListener receives the messageId of the tapped row.
 */
class ChatMessageAdapter(private val context: Context, private val onClickListener: (msgId: Long) -> Unit) : RecyclerView.Adapter<ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The only backing list: every position the adapter reports indexes into it, so it must change
     * only together with a matching notify call.
     */
    private val messages: ArrayList<ChatMessage> = arrayListOf()

    /**
     * Colors are resolved once and shared by every holder, since the holders are inner classes
     * that read these fields.
     */
    private val subtextColor = ColorResolver.resolveColor(context, R.color.base_subtext_text_color)
    private val negativeColor = ColorResolver.resolveColor(context, R.color.default_negative_color)
    /**
     * getDimension returns the radius already converted to pixels, as a Float, which
     * BubbleDrawable takes directly.
     */
    private val cornerRadius = context.resources.getDimension(R.dimen.chat_bubble_corners_radius)

    /**
     * onCreateViewHolder maps these ids back to layouts, so the four values must stay distinct.
     */
    private val driverViewType = 0
    private val clientViewType = 1
    private val driverImageViewType = 2
    private val clientImageViewType = 3

    private val driverFillColor = ColorResolver.resolveColor(context, R.color.support_dialog_message_item_driver_fill)
    private val clientFillColor = ColorResolver.resolveColor(context, R.color.support_dialog_message_item_another_fill)

    /**
     * Stays null until onAttachedToRecyclerView runs; while null, dispatchItemClick treats every
     * click as NO_POSITION and drops it.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * The new item sits at the last index, e.g. with 3 messages the add makes size 4 and notifies
     * position 3.
     */
    fun addMessage(msg: ChatMessage) {
        messages.add(msg)
        notifyItemInserted(messages.size - 1)
    }

    fun addMessages(msgs: List<ChatMessage>) {
        // The offset is taken before addAll: with 5 existing and 2 new, the range is inserted at 5
        // with count 2; an empty list notifies a count of 0.
        val offset = messages.size
        messages.addAll(msgs)
        notifyItemRangeInserted(offset, msgs.size)
    }

    fun removeMessage(msgId: Long) {
        messages.indexOfFirst { it.messageId == msgId }.takeIf { it >= 0 }?.let {
            notifyItemChanged(it)
        }
    }

    fun removeClientMessages() {
        messages.forEachIndexed { i, m ->
            if (m is OutgoingChatMessage && m.owner == ChatMessage.Role.CLIENT) {
                notifyItemChanged(i)
            }
        }
    }

    private fun dispatchItemClick(v: View) {
        val pos = recyclerView?.getChildAdapterPosition(v) ?: RecyclerView.NO_POSITION
        if (pos != RecyclerView.NO_POSITION) {
            // getOrNull also drops a position past the list's end, so a stale position cannot
            // throw.
            messages.getOrNull(pos)?.let { onClickListener(it.messageId) }
        }
    }

    fun deleteMessage(msgId: Long) {
        // Only the first message with that id is removed, and an unknown id does nothing; the
        // removal comes before the notify so the adapter's count already matches.
        messages.indexOfFirst { it.messageId == msgId }.takeIf { it >= 0 }?.let {
            messages.removeAt(it)
            notifyItemRemoved(it)
        }
    }

    fun setMessages(msgs: List<ChatMessage>) {
        // The callback holds this same messages list object, so the diff must be computed before
        // clear() empties it; calculateDiff runs synchronously, which keeps this order valid.
        val diffResult = DiffUtil.calculateDiff(MessageDiffCallback(messages, msgs))
        messages.clear()
        messages.addAll(msgs)
        diffResult.dispatchUpdatesTo(this)
    }

    fun updateMessage(msg: ChatMessage) {
        // Replaces the first match in place, so its position is kept; a message whose id is absent
        // is ignored, not appended.
        val pos = messages.indexOfFirst { it.messageId == msg.messageId }
        if (pos != -1) {
            messages[pos] = msg
            notifyItemChanged(pos)
        }
    }

    /**
     * Image messages pick an image type and every other class picks a text type; owner DRIVER
     * picks the driver variant and any other owner the client one, e.g. a ChatImageMessage owned
     * by CLIENT gives 3.
     */
    override fun getItemViewType(position: Int): Int {
        val msg = messages[position]
        return when (msg) {
            is OutgoingChatMessage -> if (msg.owner == ChatMessage.Role.DRIVER) driverViewType else clientViewType
            is ChatImageMessage -> if (msg.owner == ChatMessage.Role.DRIVER) driverImageViewType else clientImageViewType
            else -> if (msg.owner == ChatMessage.Role.DRIVER) driverViewType else clientViewType
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * An image holder bound to a message that is not a ChatImageMessage skips bind and keeps
     * whatever it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val msg = messages[position]
        when (holder) {
            is DriverImageViewHolder -> if (msg is ChatImageMessage) holder.bind(msg)
            is ClientImageViewHolder -> if (msg is ChatImageMessage) holder.bind(msg)
            is DriverTextViewHolder -> holder.bind(msg)
            is ClientTextViewHolder -> holder.bind(msg)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            driverViewType -> DriverTextViewHolder(inflater.inflate(R.layout.cell_chat_message_driver, parent, false))
            clientViewType -> ClientTextViewHolder(inflater.inflate(R.layout.cell_chat_message_client, parent, false))
            driverImageViewType -> DriverImageViewHolder(inflater.inflate(R.layout.cell_chat_image_driver, parent, false))
            clientImageViewType -> ClientImageViewHolder(inflater.inflate(R.layout.cell_chat_image_client, parent, false))
            else -> DriverTextViewHolder(inflater.inflate(R.layout.cell_chat_message_driver, parent, false))
        }
    }

    override fun getItemCount(): Int = messages.size

    /**
     * Only the driver holders extend this class; the client holders extend ViewHolder directly and
     * so show no status icon.
     */
    open inner class BaseMessageViewHolder(view: View) : ViewHolder(view) {
        /**
         * The icon is drawn on the time view: SENT and SENDING are tinted with the subtext color,
         * ERROR with the negative color, and any other state leaves the current drawable as it is.
         */
        fun setStatusIcon(view: FontableTextView, state: ChatMessage.Status2) {
            when (state) {
                ChatMessage.Status2.SENT -> {
                    view.setDrawable(R.drawable.ic_ok_24px)
                    view.setDrawableTint(subtextColor)
                }
                ChatMessage.Status2.SENDING -> {
                    view.setDrawable(R.drawable.ic_time_40px)
                    view.setDrawableTint(subtextColor)
                }
                ChatMessage.Status2.ERROR -> {
                    view.setDrawable(R.drawable.ic_error_12px)
                    view.setDrawableTint(negativeColor)
                }
                else -> {}
            }
        }
    }

    /**
     * The bubble background is set once in init rather than per bind, because its corner and fill
     * depend only on the holder type.
     */
    inner class DriverTextViewHolder(view: View) : BaseMessageViewHolder(view) {
        private val timeView: FontableTextView = itemView.findViewById(R.id.view_tv_time)
        private val textView: FontableTextView = itemView.findViewById(R.id.view_tv_text)

        init {
            textView.background = BubbleDrawable(BubbleDrawable.BubbleCorner.BOTTOM_RIGHT, cornerRadius, driverFillColor)
            itemView.setOnClickListener { dispatchItemClick(it) }
        }

        /**
         * OutgoingChatMessage shows its text and clears the icon; ChatTextMessage shows a fixed
         * point-on-map string with a place icon; any other class leaves the text untouched.
         */
        fun bind(item: ChatMessage) {
            timeView.text = DateFormatter.format(AppComponents.instance.formatters(), item.date)
            setStatusIcon(timeView, item.state)
            when (item) {
                is OutgoingChatMessage -> {
                    textView.text = item.text
                    textView.clearDrawable()
                }
                is ChatTextMessage -> {
                    textView.setText(R.string.chat_point_on_map)
                    textView.setDrawable(R.drawable.ic_place_10px)
                }
            }
        }
    }

    inner class DriverImageViewHolder(view: View) : BaseMessageViewHolder(view) {
        private val timeView: FontableTextView = itemView.findViewById(R.id.view_tv_time)
        private val imageView: ImageView = itemView.findViewById(R.id.view_image)
        /**
         * The bubble goes on the content container around the image, not on the ImageView itself.
         */
        private val contentView: View = itemView.findViewById(R.id.view_message_content)

        init {
            contentView.background = BubbleDrawable(BubbleDrawable.BubbleCorner.BOTTOM_RIGHT, cornerRadius, driverFillColor)
            itemView.setOnClickListener { dispatchItemClick(it) }
        }

        fun bind(item: ChatImageMessage) {
            timeView.text = DateFormatter.format(AppComponents.instance.formatters(), item.date)
            setStatusIcon(timeView, item.state)
            imageView.setImageBitmap(item.bitmap)
        }
    }

    /**
     * Uses the BOTTOM_LEFT corner and the client fill, mirroring the driver holder's BOTTOM_RIGHT.
     */
    inner class ClientTextViewHolder(view: View) : ViewHolder(view) {
        private val timeView: FontableTextView = itemView.findViewById(R.id.view_tv_time)
        private val textView: FontableTextView = itemView.findViewById(R.id.view_tv_text)

        init {
            textView.background = BubbleDrawable(BubbleDrawable.BubbleCorner.BOTTOM_LEFT, cornerRadius, clientFillColor)
            itemView.setOnClickListener { dispatchItemClick(it) }
        }

        fun bind(item: ChatMessage) {
            timeView.text = DateFormatter.format(AppComponents.instance.formatters(), item.date)
            when (item) {
                is OutgoingChatMessage -> {
                    // The translation is shown only when it is flagged and non-null; otherwise the
                    // original text is used.
                    if (item.isTranslated && item.translation != null) {
                        textView.text = item.translation ?: ""
                    } else {
                        textView.text = item.text
                    }
                    textView.clearDrawable()
                }
                is ChatTextMessage -> {
                    textView.setText(R.string.chat_point_on_map)
                    textView.setDrawable(R.drawable.ic_place_10px)
                }
            }
        }
    }

    inner class ClientImageViewHolder(view: View) : ViewHolder(view) {
        private val timeView: FontableTextView = itemView.findViewById(R.id.view_tv_time)
        private val imageView: ImageView = itemView.findViewById(R.id.view_image)
        private val contentView: View = itemView.findViewById(R.id.view_message_content)

        init {
            contentView.background = BubbleDrawable(BubbleDrawable.BubbleCorner.BOTTOM_LEFT, cornerRadius, clientFillColor)
            itemView.setOnClickListener { dispatchItemClick(it) }
        }

        /**
         * Shows only the time and the bitmap, with no status icon.
         */
        fun bind(item: ChatImageMessage) {
            timeView.text = DateFormatter.format(AppComponents.instance.formatters(), item.date)
            imageView.setImageBitmap(item.bitmap)
        }
    }

    /**
     * Used only by setMessages to compare the old list with the new one.
     */
    class MessageDiffCallback(private val oldList: List<ChatMessage>, private val newList: List<ChatMessage>) : DiffUtil.Callback() {
        /**
         * DiffUtil calls this only for pairs that areItemsTheSame accepted; a false result makes
         * the row rebind as a change.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldMessage = oldList[oldItemPosition]
            val newMessage = newList[newItemPosition]

            return when {
                oldMessage is OutgoingChatMessage && newMessage is OutgoingChatMessage -> {
                    oldMessage.type == newMessage.type && oldMessage.state == newMessage.state && oldMessage.text == newMessage.text && oldMessage.translation == newMessage.translation
                }
                oldMessage is ChatTextMessage && newMessage is ChatTextMessage ->
                    oldMessage.state == newMessage.state
                oldMessage is ChatImageMessage && newMessage is ChatImageMessage ->
                    oldMessage.type == newMessage.type
                else ->
                    oldMessage::class == newMessage::class && oldMessage.messageId == newMessage.messageId
            }
        }

        /**
         * Identity needs the class, messageId and owner to all match, so a message whose owner
         * changes is treated as removed and inserted rather than changed.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldMessage = oldList[oldItemPosition]
            val newMessage = newList[newItemPosition]

            return oldMessage::class == newMessage::class && oldMessage.messageId == newMessage.messageId && oldMessage.owner == newMessage.owner
        }

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

    }
}
