/*
 * Fills a RecyclerView from a list of change items. VERSION entries are rendered as plain header
 * text views, and every other entry as a row with text and an icon. getItemViewType picks the type
 * from each item, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder back using the same test. versionViewType and newsViewType must differ for the two
 * branches to stay separate.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class NewsAdapter(private val context: Context, private val data: List<ChangeItem>):
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var versionViewType = 0
    private val newsViewType = 1
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val topPadding: Int = DisplayUtils.dpToPx(context, 10)
    private val bottomPadding: Int = DisplayUtils.dpToPx(context, 15)

    override fun onBindViewHolder(holder1: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == versionViewType) {
            // The version layout's root view is itself the text view, so itemView is cast directly
            // and no child lookup is needed.
            val holder = holder1.itemView as FontableTextView
            holder.setText(data[position].text)

            // The first header gets no top padding. Later headers get 15 dp above them, separating
            // them from the rows before; every header gets 10 dp below.
            if (position == 0) {
                holder.setPadding(0, 0, 0, topPadding)
            } else {
                holder.setPadding(0, bottomPadding, 0, topPadding)
            }
        } else {
            val holder = holder1 as NewsViewHolder
            holder.text.setText(data[position].text)
            // BUG entries get the wrench icon; every other non-version type gets the feature icon.
            holder.icon.setImageResource(if (data[position].type == WhatNewsDialog.ChangeType.BUG)
                                             R.drawable.ic_wrench_24dp
                                         else
                                             R.drawable.ic_feature_24dp)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == versionViewType) {
            val mHolder = inflater.inflate(R.layout.cell_what_news_version, parent, false)
            return VersionViewHolder(mHolder)
        }

        val itemView = inflater.inflate(R.layout.cell_what_news, parent, false)
        return NewsViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        if (data[position].type == WhatNewsDialog.ChangeType.VERSION) {
            return versionViewType
        }
        return newsViewType
    }

    inner class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: FontableTextView = itemView.findViewById(R.id.text) as FontableTextView
        val icon: ImageView = itemView.findViewById(R.id.icon) as ImageView
    }

    inner class VersionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
