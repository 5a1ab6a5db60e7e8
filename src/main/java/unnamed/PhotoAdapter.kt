/*
 * Builds each cell in code rather than from a layout: a frame with the picture and a delete button
 * over its top end corner, then the title below it. setItems does not notify the list.
 * onBindViewHolder picks one of three images per shot. Each holder sets up its click listeners
 * once, when it is created.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The shots of the car inspection (AutoInspectionActivity): per shot its picture (or an empty
 * frame to tap) and what to photograph; a taken shot has a delete button. Taps are reported with
 * the row's view, the screen turns it into the position.
 */
class PhotoAdapter(
    private val context: Context,
    private val onDelete: (View) -> Unit,
    private val onClick: (View) -> Unit
) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

    private val items = ArrayList<PhotoStub>()

    /** Replaces the shots; the caller notifies the list. */
    fun setItems(data: List<PhotoStub>) {
        items.clear()
        items.addAll(data)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        // 6 dp is both the padding around the cell and the gap above the title.
        val padding = DimensionHelper.dpToPx(context, 6)
        val image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundColor(Color.LTGRAY)
        }
        val delete = ImageView(context).apply {
            setImageResource(android.R.drawable.ic_menu_delete)
            setBackgroundColor(0x80000000.toInt())
        }
        val frame = FrameLayout(context).apply {
            // The picture fills the width at a fixed 120 dp height; the delete button is a 36 dp
            // square laid over its top end corner.
            addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionHelper.dpToPx(context, 120)))
            val size = DimensionHelper.dpToPx(context, 36)
            addView(delete, FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END))
        }
        val title = TextView(context).apply { setPadding(0, padding, 0, 0) }
        val cell = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(frame)
            addView(title)
            // Full width and as tall as its content; set here because the cell is built in code
            // and has no parent to take layout params from.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return PhotoViewHolder(cell, image, delete, title)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.description
        val bitmap = item.bitmap
        // A shot with a bitmap shows that bitmap; a shot counted as taken but with no bitmap shows
        // the gallery icon; an untaken shot shows the camera icon. Every branch sets an image, so
        // a recycled holder never keeps the previous shot's picture.
        if (item.hasPhoto() && bitmap != null) {
            holder.imageView.setImageBitmap(bitmap)
        } else if (item.hasPhoto()) {
            holder.imageView.setImageResource(android.R.drawable.ic_menu_gallery)
        } else {
            holder.imageView.setImageResource(android.R.drawable.ic_menu_camera)
        }
        holder.deleteView.visibility = if (item.hasPhoto()) View.VISIBLE else View.GONE
    }

    inner class PhotoViewHolder(
        view: View,
        val imageView: ImageView,
        val deleteView: ImageView,
        val titleView: TextView
    ) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener { onClick(it) }
            // Both callbacks get itemView, the row itself, not the button, so the screen maps a
            // delete to a position the same way it maps a tap.
            deleteView.setOnClickListener { onDelete(itemView) }
        }
    }
}
