/*
 * Shows a rating from 0 to 5 as a colored value label, a faintly tinted background and a row of
 * star images. init inflates the layout once and caches the child views. set_rating clamps the
 * rating and picks a color through getColorForRate. It then adds or removes stars so that the star
 * row's child count equals the whole-number part.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import ru.citymobil.cargo.R
import unnamed.ColorResolver
import unnamed.ViewGroupUtils

internal class RatingView : LinearLayout {

    private var starsParent: LinearLayout? = null
    private var parentView: View? = null
    private var valueView: FontableTextView? = null

    private var starSize: Int = -1

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.view_rating, this, true)
        starSize = context.resources.getDimensionPixelSize(R.dimen.rating_view_star_size)
        parentView = findViewById<View>(R.id.parent)
        valueView = findViewById<FontableTextView>(R.id.view_rating_value)
        starsParent = findViewById<LinearLayout>(R.id.view_rating_stars_parent)

        if (isInEditMode) {
            // preview
            set_rating(5f)
        }
    }

    private fun get_ll(): LinearLayout.LayoutParams {
        val size = if (starSize > 0) starSize else LayoutParams.WRAP_CONTENT

        return LinearLayout.LayoutParams(size, size)
    }

    fun set_rating(rating: Float) {
        val starsParent = this.starsParent
        if (context == null) {
            return
        }

        // clamp rate
        var realRate = when {
            rating > 5f -> 5f
            rating < 0f -> 0f
            else -> rating
        }

        // Truncates rather than rounds: 3.7 shows the text 3.7 but uses color 3 and three stars.
        var rate = realRate.toInt()

        // set rating value
        val color = getColorForRate(rate)
        valueView?.text = realRate.toString()
        valueView?.setTextColor(color)

        // set background
        val background = parentView?.background?.mutate() as? GradientDrawable
        // Thanks to mutate() above, the color and the alpha of 25 out of 255 change only this
        // view's copy, not other views sharing the drawable; a background that is not a
        // GradientDrawable is skipped.
        background?.setColor(color)
        background?.alpha = 25
        parentView?.background = background

        // update rating stars
        val childCount = starsParent?.childCount ?: 0
        // Makes the star count equal rate: surplus stars are removed from the front, otherwise
        // rate becomes the number still missing, e.g. two existing stars and rate 4 leave 2 to
        // add.
        when {
            childCount > 0 && childCount >= rate -> {
                if (childCount >= rate) {
                    starsParent?.removeViews(0, childCount - rate)
                }

                rate = 0
            }
            childCount > 0 -> {
                rate -= childCount
            }
        }

        if (rate > 0) {
            (0..rate - 1).forEach {
                val view = ImageView(context)
                view.layoutParams = get_ll()
                view.setImageResource(R.drawable.ic_profile_star)

                starsParent?.addView(view)
            }
        }

        // Tints every star, old and new, with the rate's color; children that are not ImageViews
        // are skipped by the safe cast.
        starsParent?.let { ViewGroupUtils.children(it) }
                ?.map { it as? ImageView }
                ?.forEach { it?.setColorFilter(color) }
    }

    /**
     * Ratings 2 to 5 get their own color; 0, 1 and any other value fall back to the first color.
     */
    fun getColorForRate(rate: Int) = ColorResolver.getColor(context, when (rate) {
        2 -> R.color.rating_view_2_color
        3 -> R.color.rating_view_3_color
        4 -> R.color.rating_view_4_color
        5 -> R.color.rating_view_5_color
        else -> R.color.rating_view_1_color //default
    })
}
