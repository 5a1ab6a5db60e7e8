/*
 * Builds the bitmaps used as map markers. Some markers are made by inflating a layout, filling its
 * text and view visibility from address, order or schedule data, and capturing it with
 * DisplayUtils.toBitmap. Others are drawn straight onto a Canvas (a lettered pin, a rounded label)
 * or taken from MarkerBitmaps and optionally shrunk. Address markers come as a left and right
 * pair, each with a relative anchor worked out from resource integers and the measured view size.
 * The object keeps no mutable state, and every call inflates or allocates fresh views and bitmaps.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

internal object MarkerBitmapFactory {

    /**
     * Selects the layout that inflateMarkerView inflates; each constant maps to exactly one layout
     * resource.
     */
    enum class MarkerType {
        HOT_ORDERS,
        MINIMALKA_MARKER,
        ADDRESS_MARKER_RIGHT,
        ADDRESS_MARKER_LEFT,
    }

    /**
     * Selects the mirrored address layout and decides whether the horizontal anchor is inverted.
     */
    enum class AddressSide {
        LEFT,
        RIGHT,
    }

    /**
     * Get right and left address marker bitmaps with their anchor offsets.(0.0f - 1.0f).
     */
    fun createAddressMarkers(
        context: Context,
        address: String,
        index: Int,
    ): AddressMarkers {
        // Both sides are built from the same address and index, each with its own inflated view,
        // so the caller can switch sides without rendering again.
        val (bitmapRight, anchorsRight) = createAddressMarker(context, address, index,
            AddressSide.RIGHT)
        val (bitmapLeft, anchorsLeft) = createAddressMarker(context, address, index,
            AddressSide.LEFT)
        return AddressMarkers(
            left = bitmapLeft,
            right = bitmapRight,
            right_anchor = anchorsRight,
            left_anchor = anchorsLeft)
    }

    /**
     * Get pair result of bitmap marker and marker anchor offset.(0.0f - 1.0f).
     */
    fun createAddressMarker(
        context: Context,
        address: String,
        index: Int,
        direction: AddressSide,
    ): Pair<Bitmap, Pair<Float, Float>> {

            // The side picks the layout. Text must be set before toBitmap is called, because the
            // bitmap captures the view as it is at that moment.
            val view = inflateMarkerView(context,
                if (direction == AddressSide.LEFT) MarkerType.ADDRESS_MARKER_LEFT else MarkerType.ADDRESS_MARKER_RIGHT)
            view?.findViewById<FontableTextView>(R.id.view_marker_tv_address)?.text = address
            view?.findViewById<FontableTextView>(R.id.view_marker_tv_letter)?.text =
                FormatUtils.getAlphabetChar(context, index).toString()

            val resultBitmap = DisplayUtils.toBitmap(view!!)

            // Anchor point calculation algorithm.
            // Anchor point show it relative bitmap (from 0.0f to 1.0f) where anchor point will be.
            // Example: 0.0f - top, 0.5f - center, 1.0f bottom.
            // We want set anchor point in bottom point of anchor marker.
            // We got anchor point position from resource (anchorX, anchorY)
            // Also we got width and height of bitmap.
            // Now we need calculate anchor point position in relative width and height view bitmap.
            // So calculate width position for left anchor point just divide anchorX on bitmapWidth
            // and for height too.

            var viewHeight = view.measuredHeight
            var viewWidth = view.measuredWidth

            // A zero size means the view was never measured. Measuring with UNSPECIFIED lets it
            // take its content size, and layout fixes its bounds. Without this step the divisions
            // below would divide by zero and give Infinity or NaN anchors.
            if (viewHeight <= 0 || viewWidth <= 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)

                viewHeight = view.measuredHeight
                viewWidth = view.measuredWidth
            }

            // Anchor coordinates are pixel positions read as integers from resources. They are
            // used as they are, with no density scaling here.
            val anchorX = context.resources.getInteger(R.integer.marker_address_anchor_x).toFloat()
            val anchorY = context.resources.getInteger(R.integer.marker_address_anchor_y).toFloat()

            // The anchor is turned into a fraction of the view size. Example: anchorX 30 on width
            // 200 gives 0.15, and anchorY 90 on height 100 gives 0.9.
            val xOffset = anchorX / viewWidth
            val yOffset = anchorY / viewHeight

            //check side, if we choose left side we want invert our offset.
            val fixedXOffset = if (direction == AddressSide.LEFT) 1 - xOffset else xOffset

            // For LEFT the x fraction was mirrored, so 0.15 became 0.85 and the point is measured
            // from the other edge of the mirrored layout. The result is returned as (x, y).
            return Pair(resultBitmap, fixedXOffset to yOffset)
    }


    /**
     * The letter comes from FormatUtils for the index. Index 0 uses the first pin drawable and
     * every other index uses the second. The decoded bitmap is copied as mutable ARGB_8888 because
     * a Canvas can only draw into a mutable bitmap.
     */
    fun createPinBitmap(context: Context, index: Int, scale: Float): Bitmap {
        val letterIndex = FormatUtils.getAlphabetChar(context, index).toString()

        val bitmap = BitmapFactory.decodeResource(context.resources, if (index == 0) {
            R.drawable.ic_address_pin_first_raster
        } else {
            R.drawable.ic_address_pin_second_raster
        }).copy(Bitmap.Config.ARGB_8888, true)

        val canvas = Canvas(bitmap)

        // new antialisaed Paint
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = ColorResolver.resolveColor(context, R.color.map_address_marker_text_color)
        // text size in pixels
        paint.textSize = context.resources.getDimension(R.dimen.text_appearance_normal_size)
        paint.typeface = FontCache.getTypeface(context, FontCache.RobotoFont.ROBOTO_MEDIUM)

        // text bounds
        val bounds = Rect()
        // Only the first character is measured and drawn, since the count is fixed at 1.
        paint.getTextBounds(letterIndex, 0, 1, bounds)
        // The x position uses Int arithmetic, so halves are truncated: width 60 and glyph width 11
        // give 30 - 5 = 25. The baseline sits at height / 2.7, about 37% down, above the centre.
        canvas.drawText(letterIndex, (bitmap.width / 2 - bounds.width() / 2).toFloat(), bitmap.height / 2.7f, paint)

        // Scaling only shrinks. A scale strictly between 0 and 1 returns a smaller unfiltered
        // copy, so 0.5 on 60x80 gives 30x40. A scale of 1, above 1, 0 or negative returns the
        // bitmap unchanged.
        return if (scale < 1.0f && scale > 0f) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), false)
        } else {
            bitmap
        }
    }


    fun createDefaultMarker(context: Context, scale: Float = 1.0f): Bitmap {
        // The AUTOFLOT build variant uses its own marker. Other variants use the driver marker
        // chosen by the account's auto type and city, and a city that is not numeric falls back to
        // 0.
        val bitmap = if (BuildVariantChecker.variant == BuildVariantChecker.Variant.AUTOFLOT) {
            MarkerBitmaps.autoflotMarker(context)

        } else {
            MarkerBitmaps.driverMarker(context,
                    AccountManager.driverAutoType,
                    AccountManager.driverCity.toIntOrNull() ?: 0)
        }

        // Same downscale rule as the pin: only a scale in (0, 1) produces a resized copy.
        return if (scale < 1.0f && scale > 0f) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), false)
        } else {
            bitmap
        }
    }

    /**
     * Draws a pill-shaped label whose fill and stroke colours depend on colored, with optional
     * white text inside.
     */
    fun createLabelBitmap(context: Context, text: String, colored: Boolean): Bitmap {
        val dips = DimensionHelper
        // A one-character text gets the 22 dp width and any other length, including empty, gets 28
        // dp. A corner radius of half the height makes both ends fully round.
        val width = dips.toPixels(context, if (text.length == 1) DRIVER_MARKER_SMALL_WIDTH else DRIVER_MARKER_LARGE_WIDTH)
        val height = dips.toPixels(context, DRIVER_MARKER_HEIGHT)
        val centerX = width.toFloat() / 2.0f
        val cornerRadius = height.toFloat() / 2.0f
        val strokeWidth = dips.toPixelsF(context, DRIVER_MARKER_STROKE)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val canvas = Canvas(bitmap)

        // The fill is drawn first over the whole bitmap and the stroke is drawn over it, so the
        // outline stays visible.
        paint.style = Paint.Style.FILL
        paint.color = ColorResolver.resolveColor(context, if (colored) R.color.drivers_map_colored_fill else R.color.drivers_map_fill)
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = ColorResolver.resolveColor(context, if (colored) R.color.drivers_map_colored_stroke else R.color.drivers_map_stroke)
        // A stroke is centred on its path, so insetting the rectangle by half the stroke width
        // keeps the whole outline inside the bitmap. Example: 1.5 dp at density 2 gives a 3 px
        // stroke and a 1.5 px inset.
        val inset = strokeWidth / 2
        rect.left = inset
        rect.top = inset
        rect.right = width - inset
        rect.bottom = height - inset
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        // Empty text leaves a plain pill with no label.
        if (text.isNotEmpty()) {
            val tPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            tPaint.color = Color.WHITE
            tPaint.textSize = context.resources.getDimension(R.dimen.text_appearance_small_size)
            tPaint.typeface = FontCache.getTypeface(context, FontCache.RobotoFont.ROBOTO_MEDIUM)

            val bounds = Rect()
            tPaint.getTextBounds(text, 0, text.length, bounds)

            // The text is centred horizontally from its measured width, and its baseline sits half
            // the text height below the vertical centre.
            canvas.drawText(text, centerX - bounds.width() / 2.0f, cornerRadius + bounds.height() / 2.0f, tPaint)
        }

        return bitmap
    }

    fun createHotOrderMarker(context: Context, order: Order): Bitmap {
        val view = inflateMarkerView(context, MarkerType.HOT_ORDERS)

        // Urgent orders show the short urgent string. Other orders show their creation time
        // formatted in the session time zone.
        view?.findViewById<FontableTextView>(R.id.view_marker_tv_time)?.text = if (order.isUrgent) {
            context.getString(R.string.urgent_short)
        } else {
            AppComponents.formatters.timeFormatter().format(order.createTime, Session.timeZone())
        }

        val coefProc = order.coefProc
        val coefFix = order.coefFix
        val otherContainer = view?.findViewById<View>(R.id.view_marker_other_content)
        // The extra block is hidden only when there is no positive price and both coefficients are
        // null. A positive procJam alone does not make it visible.
        if (order.price <= 0
                && null == coefProc
                && null == coefFix) {

            otherContainer?.visibility = View.GONE

        } else {
            otherContainer?.visibility = View.VISIBLE

            val viewMinimalka = view?.findViewById<View>(R.id.view_marker_iv_minimalka)
            val viewIvCoefProc = view?.findViewById<View>(R.id.view_marker_iv_coef_proc)
            val viewIvCoefFix = view?.findViewById<View>(R.id.view_marker_iv_coef_fix)
            val viewIvProcJam = view?.findViewById<View>(R.id.view_marker_iv_proc_jam)
            val viewPrice = view?.findViewById<FontableTextView>(R.id.view_marker_tv_coast)

            // A positive price shows both the minimalka icon and the formatted price. Otherwise
            // both are removed from layout.
            if (order.price > 0) {
                viewMinimalka?.visibility = View.VISIBLE
                viewPrice?.visibility = View.VISIBLE
                viewPrice?.text = NumberFormatter.Price(order.price).setExplodeWithSpace(false).toDisplayText()
            } else {
                viewMinimalka?.visibility = View.GONE
                viewPrice?.visibility = View.GONE
            }

            viewIvCoefProc?.visibility = if (coefProc != null) View.VISIBLE else View.GONE
            viewIvCoefFix?.visibility = if (coefFix != null) View.VISIBLE else View.GONE
            // The jam icon depends only on procJam being positive, but it can only appear when the
            // block above is visible.
            viewIvProcJam?.visibility = if (order.procJam > 0.0) View.VISIBLE else View.GONE
        }

        return DisplayUtils.toBitmap(view!!)
    }

    @SuppressLint("SetTextI18n")
    fun createMinimalkaMarker(context: Context, minimalka: Minimalkas): Bitmap {
        // A semi-transparent white used for muted entry text and for the dividers.
        val shiftOff = Color.parseColor("#AAffffff")
        // When the inflated root is not a CardView, the as? cast yields null and the working or
        // not-working background is left as the layout defines it.
        val view = inflateMarkerView(context, MarkerType.MINIMALKA_MARKER)
        (view as? CardView)?.setCardBackgroundColor(
                ResourceColors.getColor(context.resources,
                        if (minimalka.isWorking) R.color.marker_minimalka_working_color else R.color.marker_minimalka_not_working_color,
                        null)
        )

        val childsContainer = view?.findViewById<LinearLayout>(R.id.view_marker_minimalka_container)

        // Schedule entries are appended in order, one inflated child per entry. An empty schedule
        // leaves the container empty.
        for (i in minimalka.schedule.indices) {
            val item = minimalka.schedule[i]
            val inflater = LayoutInflater.from(context)
            @Suppress("DEPRECATION")
            val child = inflater.inflate(R.layout.marker_minimalka_child, null, false)

            val timeView = child?.findViewById<FontableTextView>(R.id.view_tv_marker_minimalka_time)
            val priceView = child?.findViewById<FontableTextView>(R.id.view_tv_marker_minimalka_price)
            val ratingView = child?.findViewById<FontableTextView>(R.id.view_tv_marker_minimalka_ap_rating)
            val shiftOnView = child?.findViewById<ImageView>(R.id.view_tv_marker_minimalka_shift_on)
            val noGeoZoneView = child?.findViewById<ImageView>(R.id.view_tv_marker_minimalka_no_geozone)

            priceView?.text = NumberFormatter.Price(item.price).setExplodeWithSpace(false).toDisplayText()
            timeView?.text = formatTimeRange(context, item)

            // Rating, shift-on and no-geozone views are only ever switched to VISIBLE here, so
            // their hidden state comes from the child layout. The rating shows with a "> " prefix
            // only when it is positive.
            if (item.rating > 0) {
                ratingView?.visibility = View.VISIBLE
                ratingView?.text = "> ${item.rating}"
            }

            if (item.shiftOn) {
                shiftOnView?.visibility = View.VISIBLE
            }
            if (item.noGeozone) {
                noGeoZoneView?.visibility = View.VISIBLE
            }

            // On a working minimalka, entries that are not "until" entries get the muted colour
            // and a 0.7 alpha geozone icon. All other cases use white at full alpha.
            val textColor = if (minimalka.isWorking && !item.isUntil) shiftOff else Color.WHITE
            ratingView?.setDrawableTint(textColor)
            ratingView?.setTextColor(textColor)
            priceView?.setTextColor(textColor)
            timeView?.setTextColor(textColor)
            noGeoZoneView?.setColorFilter(textColor)
            noGeoZoneView?.alpha = if (minimalka.isWorking && !item.isUntil) 0.7f else 1.0f

            // A divider 1 dp wide is added before every entry except the first, so n entries get n
            // - 1 dividers between them.
            if (i > 0) {
                val dividerView = View(context)
                val dividerPX = DisplayUtils.dpToPx(context, 1)
                dividerView.layoutParams = LinearLayout.LayoutParams(dividerPX, ViewGroup.LayoutParams.MATCH_PARENT)
                dividerView.setBackgroundColor(shiftOff)
                childsContainer?.addView(dividerView)
            }

            childsContainer?.addView(child)
        }

        return DisplayUtils.toBitmap(view!!)
    }

    // Time range text of a schedule item: whole day, "until" time or "from - to".
    @JvmStatic
    fun formatTimeRange(context: Context, schedule: Minimalkas.ScheduleItem?): String {
        // A null schedule item yields an empty string.
        return if (schedule != null) {
            // The whole-day check runs before isUntil, so an "until" entry spanning 0 to 2400
            // still shows the all-time text.
            if (schedule.timeFrom == 0 && schedule.timeTo == 2400) {
                context.getString(R.string.all_time)
            } else if (schedule.isUntil) {
                context.getString(R.string.time_until, TimeOfDay(schedule.timeTo).formated())
            } else {
                TimeOfDay(schedule.timeFrom).formated() + " - " + TimeOfDay(schedule.timeTo).formated()
            }
        } else {
            ""
        }
    }

    /**
     * Each call inflates a new detached view with a null root and no attaching, so the XML root's
     * layout params are not applied. The exhaustive when gives every MarkerType exactly one
     * layout.
     */
    fun inflateMarkerView(context: Context, tag: MarkerType): View? {
        return when (tag) {
            MarkerType.HOT_ORDERS -> {
                @Suppress("DEPRECATION")
                LayoutInflater.from(context).inflate(R.layout.marker_hot_order, null, false)
            }

            MarkerType.ADDRESS_MARKER_RIGHT -> {
                @Suppress("DEPRECATION")
                LayoutInflater.from(context).inflate(R.layout.marker_order_address_right, null, false)
            }

            MarkerType.ADDRESS_MARKER_LEFT -> {
                @Suppress("DEPRECATION")
                LayoutInflater.from(context).inflate(R.layout.marker_order_address_left, null, false)
            }

            MarkerType.MINIMALKA_MARKER -> {
                @Suppress("DEPRECATION")
                LayoutInflater.from(context).inflate(R.layout.marker_minimalka, null, false)
            }
        }
    }

    /**
     * These values are in dp and are converted to pixels through DimensionHelper in
     * createLabelBitmap.
     */
    private const val DRIVER_MARKER_LARGE_WIDTH = 28
    private const val DRIVER_MARKER_SMALL_WIDTH = 22
    private const val DRIVER_MARKER_HEIGHT = 22
    private const val DRIVER_MARKER_STROKE = 1.5f

}
