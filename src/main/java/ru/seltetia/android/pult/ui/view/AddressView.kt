/*
 * Displays one route point as a row: a styled letter badge, the address with an optional parent
 * line, two optional notes, and a distance or route indicator. Construction inflates the binding.
 * Outside the layout editor, it then reads style attributes into text colors, fonts and
 * backgrounds, and keeps the main text color in titleColor for later calls. setAddress fills the
 * texts and hides the empty parts, and as its last step derives the note container's visibility
 * from the two note views. setDistance and showRoute switch the same distance container between
 * two looks.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ru.citymobil.cargo.R
import unnamed.AddressViewBinding
import unnamed.ColorResolver
import unnamed.FontCache
import unnamed.FormatUtils
import unnamed.StyleResources

class AddressView : FrameLayout {

    private lateinit var binding: AddressViewBinding
    /**
     * Holds the styled main text color so setAddress can restore it after an exact-point call
     * recolored the address text. It stays black in the layout editor, where the style is never
     * read.
     */
    private var titleColor: Int = Color.BLACK
    /**
     * Property initializers run before the constructor bodies, so these colors are resolved from
     * the view's context before init runs. This one colors the address text whenever exactPoint is
     * true.
     */
    private val pointMessageColor: Int = ColorResolver.getColor(context, R.color.address_view_point_set_from_map_message_text_color)
    private val subtextColor: Int = ColorResolver.getColor(context, R.color.base_subtext_text_color)

    /**
     * The constructors without a style argument pass R.style.AddressView, which
     * obtainStyledAttributes below then receives as both defStyleAttr and defStyleRes.
     */
    constructor(context: Context) : super(context) {
        init(context, null, R.style.AddressView)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, R.style.AddressView)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // The layout is inflated and attached first because both branches below write into its
        // views.
        binding = AddressViewBinding.inflate(LayoutInflater.from(context), this, true)
        if (isInEditMode) {
            // In the layout editor the row shows point 0 with sample texts instead of reading
            // styles.
            setAddress(0, "ул. Какая-то", "Город какой-то")
        } else {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                StyleResources.AddressView,
                defStyleAttr,
                defStyleAttr
            )

            // Each lookup falls back to a fixed color, weight 0 or a null drawable when the
            // attribute is absent.
            val letterTextColor = typedArray.getColor(
                3, Color.parseColor("#333333")
            )

            val letterBack = typedArray.getDrawable(
                2
            )

            val noteBack = typedArray.getDrawable(
                5
            )

            val letterFontWeight = typedArray.getInt(
                4, 0
            )

            val mainTextFontWeight = typedArray.getInt(
                8, 0
            )

            // These colors are read with getInt as raw color integers; the parsed hex strings
            // apply only when the attribute is missing.
            val mainTextColor = typedArray.getInt(
                7, Color.parseColor("#212121")
            )
            val addTextColor = typedArray.getInt(
                6, Color.parseColor("#a6a6a6")
            )
            val iconColor = typedArray.getInt(
                0, Color.parseColor("#757575")
            )
            val noteColor = typedArray.getInt(
                1, Color.parseColor("#333333")
            )

            titleColor = mainTextColor

            binding.distanceText.setTextColor(noteColor)
            binding.distanceText.setDrawableTint(iconColor)
            binding.addressText.setTextColor(mainTextColor)
            binding.additionalNoteText.setTextColor(mainTextColor)
            binding.parentText.setTextColor(addTextColor)
            binding.parentText.setDrawableTint(addTextColor)


            // Weight 1 selects medium; any other value, including the default 0, selects regular.
            binding.addressText.typeface = FontCache.getTypeface(
                context, if (mainTextFontWeight == 1) FontCache.RobotoFont.ROBOTO_MEDIUM
                else FontCache.RobotoFont.ROBOTO_REGULAR
            )

            binding.letterText.typeface = FontCache.getTypeface(
                context, if (letterFontWeight == 1) FontCache.RobotoFont.ROBOTO_MEDIUM
                else FontCache.RobotoFont.ROBOTO_REGULAR
            )

            binding.letterText.setTextColor(letterTextColor)
            // A null drawable from the style falls back to the bundled default background.
            letterBack?.let { binding.letterText.background = it } ?: run { binding.letterText.setBackgroundResource(R.drawable.address_view_letter_back_default) }
            noteBack?.let { binding.noteContainer.background = it } ?: run { binding.noteContainer.setBackgroundResource(R.drawable.address_view_note) }

            // Recycled only after every value has been read, since the array must not be used
            // afterwards.
            typedArray.recycle()
        }
    }

    /**
     * Fills the row for one point. Normally the address is the title in titleColor, and parent is
     * shown only if it is non-empty. With exactPoint the title becomes a fixed message in
     * pointMessageColor, and the address moves to the parent line, which is then always visible.
     * Each note is hidden when it is null or empty.
     */
    fun setAddress(
        numberOfPoint: Int,
        address: String,
        parent: String? = null,
        note: String? = null,
        additionalNote: String? = null,
        exactPoint: Boolean = false,
        isLocsOnly: Boolean = false
    ) {
        // The badge shows the character that FormatUtils.getAlphabetChar returns for
        // numberOfPoint.
        binding.letterText.text = FormatUtils.getAlphabetChar(context, numberOfPoint).toString()

        if (!exactPoint) {
            binding.addressText.setTextColor(titleColor)
            binding.addressText.text = address

            if (parent.isNullOrEmpty()) {
                binding.parentText.visibility = View.GONE
            } else {
                binding.parentText.visibility = View.VISIBLE
                binding.parentText.text = parent
            }
        } else {
            binding.addressText.setTextColor(pointMessageColor)
            binding.addressText.setText(R.string.exact_point_a)

            binding.parentText.visibility = View.VISIBLE
            // With isLocsOnly the address is shown as is, without the near-by wording.
            if (isLocsOnly) {
                binding.parentText.text = address
            } else {
                // Formatting the near-by string with an empty argument yields its fixed part. If
                // the address already contains that part, ignoring case, it is shown unchanged so
                // the wording is not added twice. Otherwise the address is wrapped in it.
                val nearByAddress = context.getString(R.string.address_near_by, "")
                if (address.contains(nearByAddress, true)) {
                    binding.parentText.text = address
                } else {
                    binding.parentText.text = context.getString(R.string.address_near_by, address)
                }
            }
        }

        if (note.isNullOrEmpty()) {
            binding.noteText.visibility = View.GONE
        } else {
            binding.noteText.visibility = View.VISIBLE
            binding.noteText.text = note
        }
        if (additionalNote.isNullOrEmpty()) {
            binding.additionalNoteText.visibility = View.GONE
        } else {
            binding.additionalNoteText.visibility = View.VISIBLE
            binding.additionalNoteText.text = additionalNote
        }

        // Runs last so that it sees the note visibilities just set above.
        updateVisibility()
    }

    /**
     * Shows the distance text and an icon, both in subtextColor; isFullDistance picks the
     * full-distance icon over the to-point icon. Clearing the background undoes the route shape
     * that showRoute sets on the same container.
     */
    fun setDistance(distance: String, isFullDistance: Boolean) {
        binding.distanceContainer.visibility = View.VISIBLE
        binding.distanceContainer.background = null
        binding.distanceIcon.setColorFilter(subtextColor)
        binding.distanceIcon.setImageResource(
            if (isFullDistance) R.drawable.ic_distance_full
            else R.drawable.ic_distance_to_point
        )
        binding.distanceText.visibility = View.VISIBLE
        binding.distanceText.setTextColor(subtextColor)
        binding.distanceText.text = distance
    }

    /**
     * Turns the distance container into a route indicator with the route background and icon and
     * the text hidden. The icon keeps any color filter that an earlier setDistance applied.
     */
    fun showRoute() {
        binding.distanceContainer.visibility = View.VISIBLE
        binding.distanceContainer.setBackgroundResource(R.drawable.shape_address_view_route)
        binding.distanceIcon.setImageResource(R.drawable.ic_route_direction)
        binding.distanceText.visibility = View.GONE
    }

    // The note container is shown only while one of the notes is visible
    private fun updateVisibility() {
        val isVisible = binding.noteText.visibility == View.VISIBLE || binding.additionalNoteText.visibility == View.VISIBLE
        binding.noteContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
