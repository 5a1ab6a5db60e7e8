/*
 * Fills an order card binding from a ListItem by setting each child's visibility and text from the
 * order's fields, feature flags, prefs and the current time. bindOrder walks the card from top to
 * bottom: rush tag, distance and time, coefficient badges, addresses, options and note, the
 * percent block, fees, payments and the footer. Each divider's visibility is computed from the
 * sections above it, so a divider must be set after the views it depends on. Optional parts sit in
 * ViewStubs that are inflated on the first bind and found by id on later binds. Middle
 * AddressViews added earlier are removed at the start of each address step, so one card view can
 * be rebound to another order. Acceleration clicks go out through ActionListener as an
 * AccelerationAction value.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import java.util.concurrent.TimeUnit
import kotlin.Pair
import kotlin.math.max
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.AddressView
import ru.seltetia.android.pult.ui.view.PaymentView
import unnamed.Formatter.Builder

/**
 * Keeps no state of its own. Every call reads the order and writes only into the views it is
 * given, so the result of a bind depends only on its arguments, the flags and the clock.
 */
object OrderCardBinder {

    /**
     * Acts as the note stub's inflate listener. The inflated view gets the note only if it is a
     * TextView; otherwise nothing is set.
     */
    private fun bindNoteText(order: ListItem, stub: ViewStub?, view: View) {
        val textView = view as? TextView
        textView?.text = order.note()
    }

    /**
     * Visibility rule: with force, a price of zero or more shows the view; without force, the
     * price must be above zero. A known payment method shows the view in either case. Examples:
     * price 0 with UNKNOWN is shown when force is set and gone when it is not; price -1 with a
     * known method is shown with the price hidden and only the badge set.
     */
    private fun bindPayment(view: PaymentView, price: Int, methods: PaymentMethod, tariff: Tariff, force: Boolean) {
        if ((force && price >= 0)
            || (!force && price > 0)
            || methods !== PaymentMethod.UNKNOWN
        ) {
            view.visibility = View.VISIBLE
            // This check is separate from the visibility check above, because the view can be
            // visible through its payment method alone while the price is negative.
            if (price >= 0) {
                // Builds the price text using the tariff's price type and without space grouping.
                val value = Builder(price)
                    .setPriceType(tariff)
                    .setExplodeWithSpace(false)
                    .toDisplayText()
                view.set_price(value)
            } else {
                view.hidePrice()
            }

            // Without a known method the badge is hidden, so a badge left over from an earlier
            // bind does not stay on screen.
            if (methods !== PaymentMethod.UNKNOWN) {
                view.setPaymentType(methods)
            } else {
                view.hidePaymentBadge()
            }
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Acceleration
     */
    interface ActionListener {
        /**
         * Receives EDIT_ACC_PRICE or EXECUTE_ORDER from the root click handler that
         * bindAcceleration sets.
         */
        fun onAction(action: AccelerationAction)
    }

    /**
     * Acceleration
     */
    enum class AccelerationAction {
        /** edit acc price */
        EDIT_ACC_PRICE,
        /** order execute (client confirmed price) */
        EXECUTE_ORDER
    }

    /**
     * Binds the inflated acceleration actions view to one of three states. It shows the matching
     * child, sets one root click handler, and rebuilds the background so that its fill color
     * matches the state.
     */
    private fun bindAcceleration(
        listener: ActionListener?, order: Order,
        view: View
    ) {
        with(view.context) {
            // The part of the total acceleration that did not come from the client. Example: total
            // 300 and client 100 give 200, and with a driver acceleration of 50 the shown amount
            // is 250.
            val ownAcceleration = order.totalAcceleration() - order.clientAcceleration()

            // These local functions only forward to the listener. If the listener is null, taps on
            // the root do nothing.
            fun onExecuteClick(view: View?) {
                listener?.onAction(AccelerationAction.EXECUTE_ORDER)
            }

            fun onEditAccPriceClick(view: View?) {
                listener?.onAction(AccelerationAction.EDIT_ACC_PRICE)
            }

            fun onEditAccPriceTapped(view: View?) {
                listener?.onAction(AccelerationAction.EDIT_ACC_PRICE)
            }

            // true only for the inactive "edit price" state, selects the fill color
            val needToSetUpInternal = run {
                // The binding is created from the passed view on every call, so it always reflects
                // the inflated layout that is currently in use.
                val vvv = OrderAccelerationBinding.bind(view)
                when {
                    // Confirmation is checked first, so a confirmed order shows the execute state
                    // even when the driver acceleration is above zero.
                    order.isAccelerationConfirmed() -> {
                        vvv.editPriceInactive.visibility = View.GONE
                        vvv.executePriceActive.visibility = View.GONE
                        vvv.executePriceActive2.visibility = View.VISIBLE
                        vvv.executePriceActive2Value.setText(
                            Formatter.Builder(ownAcceleration + order.driverAcceleration()).toDisplayText()
                        )
                        // Setting the root click listener replaces the one from an earlier bind,
                        // so each state has exactly one action.
                        vvv.root.setOnClickListener { onExecuteClick(it) }

                        false
                    }
                    // The driver has added their own acceleration but the client has not yet
                    // confirmed, so the active edit state shows the combined amount.
                    order.driverAcceleration() > 0 -> {
                        vvv.editPriceInactive.visibility = View.GONE
                        vvv.executePriceActive.visibility = View.VISIBLE
                        vvv.executePriceActive2.visibility = View.GONE
                        vvv.executePriceActive1Value.setText(
                            Formatter.Builder(ownAcceleration + order.driverAcceleration()).toDisplayText()
                        )
                        vvv.root.setOnClickListener { onEditAccPriceClick(it) }
                        false
                    }
                    else -> {
                        // Neither confirmed nor raised by the driver: only the inactive edit
                        // prompt is shown. Returning true selects the state 1 fill below.
                        vvv.editPriceInactive.visibility = View.VISIBLE
                        vvv.executePriceActive.visibility = View.GONE
                        vvv.executePriceActive2.visibility = View.GONE
                        vvv.root.setOnClickListener { onEditAccPriceTapped(it) }
                        true
                    }
                }
            }

            // The background has a top right corner of 6 dp radius and 8 dp size. Its color is
            // state 1 fill for the inactive edit state and state 2 fill for both active states.
            val colors = ResultColors.builder(this, ResultColors.Corner.TOP_RIGHT)
                .setColor(ResourceUtils.getColor(this,
                    if (needToSetUpInternal) R.color.orders_pool_acceleration_state_1_fill else R.color.orders_pool_acceleration_state_2_fill
                ))
                .setCornerRadius(UiUtils.dpToPx(this, 6))
                .setCornerSize(UiUtils.dpToPx(this, 8))
            view.background = colors.build()
        }
    }

    /**
     * Binds order to the order card view
     */
    fun bindOrder(
        order: ListItem,
        view: OrderOpcBinding,
        mode: OrderCardMode,
        hide_btn_allowed: Boolean = false,
        on_action_click: ActionListener? = null
    ) {
        // Every later string and color lookup uses the card root's context.
        val context = view.root.context

        // Both flags are read once per bind and then used by the rush tag and time sections.
        val ILS_HIDE_ORDER_TIME = FeatureFlags.isEnabled(FeatureFlags.Flag.ILS_HIDE_ORDER_TIME)
        val RUSH_ORDER_SHOW_TIME = FeatureFlags.isEnabled(FeatureFlags.Flag.RUSH_ORDER_SHOW_TIME)

        val textColorSecond = ResourceUtils.getColor(context, R.color.base_subtext_text_color)
        val textColorPrimary = ResourceUtils.getColor(context, R.color.base_normal_text_color)
        val textColorNegative = ResourceUtils.getColor(context, R.color.default_negative_color)
        // When ILS_HIDE_ORDER_TIME is on, every rush order shows the tag. When it is off, rush
        // orders of the ILS category do not.
        if (order.isRush() && (ILS_HIDE_ORDER_TIME || order.category() !== OrderCategory.ILS)) {
            view.tagRushOrder.root.visibility = View.VISIBLE
        } else {
            view.tagRushOrder.root.visibility = View.GONE
        }
        // Distance needs a positive value and a category other than BOOK. PRE_ORDERS also need now
        // minus order time to be at most 2 hours. Because a future time gives a negative
        // difference, upcoming pre-orders pass, and a pre-order whose time is 3 hours past is
        // hidden.
        if (order.distanceToA() > 0 && (order.category() !== OrderCategory.BOOK) && (order.category() !== OrderCategory.PRE_ORDERS || ((TimeProvider.now() - order.time().timeInMillis) <= TimeUnit.HOURS.toMillis(
                2
            )))
        ) {
            view.tvDistance.visibility = View.VISIBLE
            var dist = order.distanceToA()
            // Formats with one decimal using the default locale, so 2.345 shows as 2.3 with that
            // locale's decimal separator.
            val distStr = String.format("%.1f", dist)
            var distStrFull = context.getString(R.string.distance_km, distStr)
            // The travel time goes on a second line. Here the inner distStr holds the duration
            // text, which the span rule colors with the secondary color.
            if (order.timeToA() > 0) {
                val seconds: Int = order.timeToA()
                val distStr = Formatter.TimeFormatter.formatDuration(context, seconds)
                distStrFull = distStrFull + "\n" + distStr
                TextSpanner(view.tvDistance).addSpan(
                    SpanTextBuilder.SpanRule(arrayOf(distStr)) { android.text.style.ForegroundColorSpan(textColorSecond) }
                )
                    .setText(distStrFull)
            } else {
                // Plain text without a span is used when there is no travel time.
                view.tvDistance.text = distStrFull
            }
        } else {
            view.tvDistance.visibility = View.GONE
        }

        // Time is hidden for ILS orders when the flag is on. For rush orders it shows only the
        // clock time, in the negative color, and only when RUSH_ORDER_SHOW_TIME is on. All other
        // orders get time plus a subtext.
        if ((order.category() === OrderCategory.ILS) && ILS_HIDE_ORDER_TIME) {
            view.tvTime.visibility = View.GONE
        } else if (order.isRush()) {
            if (RUSH_ORDER_SHOW_TIME) {
                view.tvTime.visibility = View.VISIBLE
                view.tvTime.setDrawableTint(textColorNegative)
                view.tvTime.setTextColor(textColorNegative)
                view.tvTime.text = Formatters
                    .timeFormat()
                    .format(order.time(), TimeProvider.timeZone())
            } else {
                view.tvTime.visibility = View.GONE
            }
        } else {
            view.tvTime.visibility = View.VISIBLE
            val timeProvider = TimeProvider
            val detentionText: String
            val timeText: String
            val fullText: String
            // The order time has passed, so the subtext shows how late it is. Example: now 10:15
            // and order time 10:00 give 900000 ms, which is 900 seconds of tardiness.
            if (timeProvider.now() > order.time().timeInMillis) {
                view.tvTime.setDrawableTint(textColorNegative)
                view.tvTime.setTextColor(textColorNegative)

                timeText = Formatters.timeFormat()
                    .format(order.time(), timeProvider.timeZone())
                val detentionMs = timeProvider.now() - order.time().timeInMillis
                val detentionSeconds = (detentionMs / 1000).toInt()

                detentionText = context.getString(
                    R.string.orders_pool_time_tardiness_subtext,
                    Formatter.TimeFormatter.formatDuration(context, detentionSeconds)
                )

                fullText = context.getString(R.string.orders_pool_time_mask, timeText, detentionText)
            } else {
                // Colors are reset to primary because a reused view may still carry the negative
                // color from a late order.
                view.tvTime.setDrawableTint(textColorPrimary);
                view.tvTime.setTextColor(textColorPrimary);

                timeText = Formatters
                    .timeFormat()
                    .format(order.time(), timeProvider.timeZone())

                // For today the subtext is a countdown in seconds until the order time, for
                // tomorrow a fixed word, and otherwise the order's date.
                detentionText =
                    when (TimeHelper.dayRelation(order.time())) {
                        TimeHelper.DayRelation.TODAY -> context.getString(
                            R.string.orders_pool_time_via_subtext,
                            Formatter.TimeFormatter.formatDuration(
                                context,
                                ((order.time().timeInMillis - timeProvider.now()) / 1000).toInt()
                            )
                        )
                        TimeHelper.DayRelation.TOMORROW -> context.getString(R.string.tomorrow)
                        else -> Formatters
                            .dateFormat()
                            .format(order.time(), timeProvider.timeZone())
                    }

                fullText = context.getString(R.string.orders_pool_time_mask, timeText, detentionText)
            }

            // Matches the subtext by its string and renders it at 80 percent of the current text
            // size. The clock time keeps the full size.
            TextSpanner(view.tvTime).addSpan(
                TextSpanner.sizeSpan(
                    arrayOf(detentionText),
                    (view.tvTime.textSize * 0.8).toInt()
                )
            )
                .setText(fullText)
        }

        // A null coefficient hides the badge, and any non-null value shows it.
        val hexo = order.hexoCoef()
        if (hexo != null) {
            view.tvProcHexo.root.visibility = View.VISIBLE
            view.tvProcHexo.root.setStartDrawable(
                R.drawable.ic_coef_hexo
            )
            view.tvProcHexo.root.text =
                Formatter.formatCoef(hexo.toDouble())
        } else {
            view.tvProcHexo.root.visibility = View.GONE
        }

        // The fixed coefficient goes through Builder, while hexo and jam go through formatCoef.
        val fix = order.fixCoef()
        if (fix != null) {
            view.tvProcFix.root.visibility = View.VISIBLE
            view.tvProcFix.root.setStartDrawable(
                R.drawable.ic_coef_fix
            )
            view.tvProcFix.root.text = Builder(fix)
                .setExplodeWithSpace(false)
                .toDisplayText()
        } else {
            view.tvProcFix.root.visibility = View.GONE
        }

        // The jam badge is shown only for a coefficient above zero, so 0.0 and negative values
        // hide it.
        if (order.jamCoef() > 0.0) {
            view.tvProcJam.root.visibility = View.VISIBLE
            view.tvProcJam.root.setStartDrawable(
                R.drawable.ic_coef_traffic
            )
            view.tvProcJam.root.text =
                Formatter.formatCoef(order.jamCoef())
        } else {
            view.tvProcJam.root.visibility = View.GONE
        }

        // Car class is always shown for ILS orders and for other orders only when the showCarClass
        // pref is on.
        if (order.category() === OrderCategory.ILS || AppComponents.showCarClass().get()) {
            view.tvCarClass.visibility = View.VISIBLE
            view.tvCarClass.text =
                TypeNames.title(order.carClass())
        } else {
            view.tvCarClass.visibility = View.GONE
        }

        // This depends on the rush tag, time and badges set above, so it must run after them.
        val headerVisibility = if (view.header.hasVisibleChildren()) View.VISIBLE else View.GONE
        view.header.visibility = headerVisibility

        // Distance is counted separately, so the divider stays visible when only the distance is
        // shown.
        val headerVisible =
            (headerVisibility == View.VISIBLE) || (view.tvDistance.visibility == View.VISIBLE)
        view.divider1.visibility = if (headerVisible) View.VISIBLE else View.GONE


        // The first address needs at least one entry and the last needs at least two. With a
        // single address only the first view is shown.
        var addresses = order.addresses();
        var addressFirst = addresses.size.let { size ->
            if (addresses.size > 0) addresses.getOrNull(0) else null
        }
        var addressLast = addresses.size.let { size ->
            if (addresses.size > 1) addresses.getOrNull(size - 1) else null
        }
        if (addressFirst != null) {
            view.addressFirst.visibility = View.VISIBLE
            view.addressFirst.setAddress(
                0,
                addressFirst.title(),
                addressFirst.subtitle()
            )
        } else {
            view.addressFirst.visibility = View.GONE
        }
        if (addressLast != null) {
            view.addressLast.visibility = View.VISIBLE
            // The last view gets index size minus 1. For example, 4 addresses give index 3, which
            // matches the indices the middle views get below.
            view.addressLast.setAddress(
                (addresses.size - 1),
                addressLast.title(),
                addressLast.subtitle()
            )
        } else {
            view.addressLast.visibility = View.GONE
        }

        // Middle addresses added by an earlier bind of this view are removed first.
        view.root.run {
            // Walks backwards so that removing a child does not shift the indices still to be
            // visited. Only AddressViews without an id are removed, so the binding's own views
            // with ids, such as the first address, stay.
            for (childIndex in childCount - 1 downTo 0) {
                if (getChildAt(childIndex) is AddressView && getChildAt(childIndex).id == View.NO_ID) removeViewAt(childIndex)
            }
        }
        // Middle addresses are added only in PREVIEW. For example, 4 addresses add views for
        // indices 1 and 2, while LIST mode shows just the first and last.
        if ((mode === OrderCardMode.PREVIEW) && (addresses.size > 2)) {
            var afterChild: ViewGroup.LayoutParams? = null
            var afterChildIndex = -1

            // Finds the position and layout params of the first address view, so the inserted
            // views follow it and use the same params.
            view.root.run {
                for (childIndex in 0 until childCount) {
                    val child = getChildAt(childIndex)
                    if (child.id == R.id.view_opc_address_first) {
                        afterChildIndex = childIndex
                        afterChild = child.layoutParams
                        break
                    }
                }
            }
            // If the first address view is not a direct child of the root, no middle addresses are
            // added.
            if (afterChildIndex >= 0) {
                // intermediate addresses go right after the first one
                for (index in (1 until (addresses.size - 1))) {
                    val address = addresses.getOrNull(index) ?: continue

                    AddressView(context).apply {
                        setAddress(
                            index,
                            address.title(),
                            address.subtitle()
                        )
                    }
                        .let {
                            // The pre-increment puts each new view right after the previous one,
                            // which keeps the addresses in index order.
                            view.root.addView(
                                it,
                                ++afterChildIndex,
                                afterChild
                            )
                        }
                }
            }
        }

        // Shows the names of the required options whose id is among the order's options, joined by
        // " | ". A null list or no matches gives an empty string, which hides the view.
        val options = order.options()
        val hasOptions = options.isNotEmpty()

        val optionsVisible: String = if (!hasOptions) {
            ""
        } else {
            AppComponents.requiredOptions()
                ?.filter { options.contains(it.id()) }
                ?.takeIf { it.isNotEmpty() }
                ?.joinToString(" | ") { it.name() } ?: ""
        }

        if (optionsVisible.isNotEmpty()) {
            view.tvOptions.visibility = View.VISIBLE
            view.tvOptions.text = optionsVisible
        } else {
            view.tvOptions.visibility = View.GONE
        }

        // Note visibility is true only in PREVIEW with a non-empty note. The result also decides
        // divider2.
        val noteVisible: Boolean = run {
            if (mode !== OrderCardMode.PREVIEW) {
                return@run false
            }
            if (order.note().isNotEmpty()) {
                // A stub that has no parent has already been replaced by its layout, so the
                // existing TextView is looked up by id.
                if (!(view.tvNoteStub.parent != null)) { // already inflated
                    val textView =
                        view.root.findViewById<TextView>(R.id.view_opc_tv_note)
                    if (textView != null) {
                        textView.text = order.note()
                        textView.visibility = View.VISIBLE
                    }
                } else {
                    // The listener must be set before inflate() so that the inflated view receives
                    // the note on this first bind.
                    view.tvNoteStub.setOnInflateListener { stub: ViewStub?, view: View ->
                        bindNoteText(order, stub, view)
                    }
                    view.tvNoteStub.inflate()
                }
                return@run true
            }
            // An empty note hides the TextView only if the stub was inflated earlier; otherwise
            // there is nothing to hide.
            if (view.tvNoteStub.parent == null) {
                val textView =
                    view.root.findViewById<TextView>(R.id.view_opc_tv_note)
                textView?.visibility = View.GONE
            }
            return@run false
        }

        // Must run after both the options and the note steps.
        view.divider2.visibility =
            if ((view.tvOptions.visibility === View.VISIBLE) || noteVisible) View.VISIBLE else View.GONE

        // proc
        if (order is Order) {
            procs(order.dynamicPercent(), view.proc)
        } else {
            view.proc.root.visibility = View.GONE
        }

        // calc from
        if (order.calculatingFrom() > 0) {
            view.tvCalculatingFrom.visibility = View.VISIBLE
            val seconds = order.calculatingFrom()
            val calcStr = Builder(seconds)
                .setExplodeWithSpace(false)
                .toDisplayText()
            view.tvCalculatingFrom.setLabelValue(
                context.getString(R.string.calculating_from2),
                calcStr
            )
        } else {
            view.tvCalculatingFrom.visibility = View.GONE
        }

        // acceleration price
        if (mode === OrderCardMode.PREVIEW && (order is Order) && (order.extraFee() > 0)) {
            view.tvAccelerationLabel.visibility = View.VISIBLE
            view.tvAccelerationLabel.setLabelValue(
                feeLabel(view.root.context, order),
                Builder(order.extraFee())
                    .toDisplayText()
            )
        } else {
            view.tvAccelerationLabel.visibility = View.GONE
        }

        // Depends on the calc-from row, the fee row and the percent block above.
        view.divider3.visibility = if (
            (view.tvCalculatingFrom.visibility === View.VISIBLE) ||
            (view.tvAccelerationLabel.visibility === View.VISIBLE) ||
            (view.proc.root.visibility === View.VISIBLE)
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Zero or a negative minimal price hides the row.
        if (order.minimalPrice() > 0) {
            view.tvMinimalka.visibility = View.VISIBLE
            val seconds = order.minimalPrice()
            view.tvMinimalka.text = Builder(seconds)
                .setExplodeWithSpace(false)
                .toDisplayText()
        } else {
            view.tvMinimalka.visibility = View.GONE
        }
        // The taximeter tag is shown for any tariff other than NONE.
        view.tagByTaximeter.root.visibility = if (order.tariff() !== Tariff.NONE) View.VISIBLE else View.GONE

        // Must run before the paymentsParent check, because it sets tvAccelerationClientPrice2's
        // visibility.
        bindAccelerationButtons(order, view, mode, on_action_click)

        // Must run before the orientation check, which reads payment2's visibility.
        bindPayments(view, order)

        // Vertical only when the second payment, the minimal price and the taximeter tag are all
        // shown. When payment2 is hidden, the orientation is left as it was.
        if (view.payment2.visibility == View.VISIBLE) {
            if ((view.tvMinimalka.visibility == View.VISIBLE) && (view.tagByTaximeter.root.visibility == View.VISIBLE)) {
                view.paymentsLayout.orientation = LinearLayout.VERTICAL
            } else {
                view.paymentsLayout.orientation = LinearLayout.HORIZONTAL
            }
        }

        // Builds the per-minute and per-km text, joined by ", ". Zero rates add nothing, and empty
        // text hides the row.
        if ((order is Order) && AppComponents.Prefs.showKmMinPrice().get()) {
            var text = ""
            if (order.pricePerMin() > 0) {
                text = context.getString(R.string.price_by_min, Builder(order.pricePerMin()).toDisplayText())
            }
            if (order.pricePerKm() > 0) {
                if (text.isNotEmpty()) text += ", "
                text += context.getString(R.string.price_by_km, Builder(order.pricePerKm()).toDisplayText())
            }

            if (Permissions.Roles.hasRole(Permissions.Roles.Role.TESTER)) {
                if (text.isNotEmpty()) text += "\n"
                // Integer division yields whole minutes, so 150 seconds show as min=2.
                text += "min=${order.durationSeconds() / 60} km=${order.distanceKm()} dr_pr=${order.driverPrice()}"
            }

            if (text.isNotEmpty()) {
                view.tvKmMinPrice.visibility = View.VISIBLE
                view.tvKmMinPrice.text = text
            } else {
                view.tvKmMinPrice.visibility = View.GONE
            }
        }

        // The parent and divider4 are shown if any payment-area child is visible, including the
        // client acceleration price set by bindAccelerationButtons.
        if ((view.payment1.visibility === View.VISIBLE) || (view.payment2.visibility === View.VISIBLE) ||
            (view.tvMinimalka.visibility === View.VISIBLE) || (view.tagByTaximeter.root.visibility === View.VISIBLE) ||
            (view.tvAccelerationClientPrice2.visibility === View.VISIBLE)
        ) {
            view.paymentsParent.visibility = View.VISIBLE
            view.divider4.visibility = View.VISIBLE
        } else {
            view.paymentsParent.visibility = View.GONE
            view.divider4.visibility = View.GONE
        }
        run {
            // Reset to GONE first, so a reused card does not keep the tag from an earlier order.
            view.tagOrderFromLogist.apply {
                visibility = View.GONE
                if (order.isInternal()) {
                    visibility = View.VISIBLE
                }
            }
            // Reset first as well. The text is set only for BOOK orders of type Order that have a
            // confirm time: clock time if that time is today, otherwise date and time.
            view.tvTimeToConfirmBook.apply {
                visibility = View.GONE
                if ((order.category() === OrderCategory.BOOK) && (order is Order)) {
                    if (order.bookConfirmTime() != null) {
                        visibility = View.VISIBLE
                        val timeText = if (
                            TimeHelper.dayRelation(order.bookConfirmTime()!!) == TimeHelper.DayRelation.TODAY
                        ) {
                            Formatters
                                .timeFormat()
                                .format(order.bookConfirmTime()!!, TimeProvider.timeZone())
                        } else {
                            Formatters
                                .dateTimeFormat()
                                .format(order.bookConfirmTime()!!, TimeProvider.timeZone())
                        }
                        text = context.getString(R.string.confirm_book_in, timeText)
                    }
                }
            }
        }
        // The hide button needs an ILS order and the caller's permission.
        view.btnHide.visibility =
            if ((order.category() === OrderCategory.ILS) && hide_btn_allowed) View.VISIBLE else View.GONE

        // Depends on the book confirm row and the hide button, both set just above.
        view.divider5.visibility = if (
            (view.tvTimeToConfirmBook.visibility === View.VISIBLE) ||
            (view.btnHide.visibility === View.VISIBLE)
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Hides both acceleration views unless the item is an Order with a client acceleration above
     * zero. Otherwise it fills the client and driver price rows and, in PREVIEW, binds the action
     * area.
     */
    fun bindAccelerationButtons(
        order: ListItem,
        view: OrderOpcBinding,
        mode: OrderCardMode,
        on_action_click: ActionListener?
    ) {
        // Both views are hidden together so that a reused card shows no acceleration for an order
        // without one.
        if (!((order is Order) && (order.clientAcceleration() > 0))) {
            view.accelerationParent.visibility = View.GONE
            view.tvAccelerationClientPrice2.visibility = View.GONE
        } else {
            view.accelerationParent.visibility = View.VISIBLE
            view.tvAccelerationClientPrice2.visibility = View.VISIBLE
            // The shown price comes from clientAccelerationPrice, not from clientAcceleration,
            // which is only used for the check above.
            val price = "+ ${Builder(order.clientAccelerationPrice()).toDisplayText()}"
            view.tvAccelerationClientPrice2.text = price
            // Confirmed orders get the check icon and a prefix. The drawable is cleared otherwise,
            // so the icon does not remain from an earlier bind.
            if (order.isAccelerationConfirmed()) {
                view.tvAccelerationClientPrice.setStartDrawable(R.drawable.ic_ok_24px)
                view.tvAccelerationClientPrice.text =
                    "${view.root.context.getString(R.string.acceleration_client_confirmed)} $price"
            } else {
                view.tvAccelerationClientPrice.clearStartDrawable()
                view.tvAccelerationClientPrice.text = price
            }
            // вы +..р.
            if (order.isAccelerationConfirmed()) {
                // The driver row appears only when the acceleration is not confirmed and the
                // driver added an amount above zero.
                view.tvAccelerationDriverPrice.visibility = View.GONE
            } else if (order.driverAcceleration() > 0) {
                view.tvAccelerationDriverPrice.visibility = View.VISIBLE
                view.tvAccelerationDriverPrice.text =
                    view.root.context.getString(
                        R.string.acceleration_you_price_short, "+${Builder(
                            order.driverAcceleration()
                        ).toDisplayText()}"
                    )
            } else {
                view.tvAccelerationDriverPrice.visibility = View.GONE
            }

            if (mode === OrderCardMode.PREVIEW) {
                // A stub that still has a parent has not been inflated. The listener is set before
                // inflate() so that bindAcceleration runs on the new view.
                if (view.actionsStub.parent != null) { // not inflated yet
                    view.actionsStub.setOnInflateListener { _: ViewStub?, inflated: View ->
                        bindAcceleration(on_action_click, order, inflated)
                    }
                    view.actionsStub.inflate()
                } else {
                    // On later binds the stub is gone, so the inflated view is found by its id and
                    // bound again with the current order.
                    val inflated = view.root.findViewById<View>(R.id.view_opc_acc_actions)
                    bindAcceleration(on_action_click, order, inflated)
                }
            }
        }
    }

    /**
     * Each set bit among 23, 24 and 25 of feeFlags adds its string in that order, joined by " + ".
     * For example, bits 23 and 25 give the first and third strings, and no set bits give an empty
     * label. A limit of -1 means the list is not truncated.
     */
    fun feeLabel(context: Context, value: Order): String {
        return listOf(
            if (BitMask.isBitSet(value.feeFlags().toLong(), 23)
            ) context.getString(R.string.calc_details_call_center) else null,
            if (BitMask.isBitSet(value.feeFlags().toLong(), 24)
            ) context.getString(R.string.client_insurance) else null,
            if (BitMask.isBitSet(value.feeFlags().toLong(), 25)
            ) context.getString(R.string.service_fee) else null
        )
            .filterNotNull()
            .joinToString(separator = " + ", prefix = "", postfix = "", -1, "", null)
    }

    /**
     * Each pair holds a label and a value for one row of the percent block, and null hides that
     * row. isAllDecrease selects the decrease background.
     */
    class ProcsInfo(
        val baseProc: Pair<String, String>?,
        val baseFix: Pair<String, String>?,
        val franchProc: Pair<String, String>?,
        val franchFix: Pair<String, String>?,
        val isAllDecrease: Boolean
    )

    /**
     * A null info hides the whole block. Otherwise each row is shown or hidden, then its parent,
     * then the root.
     */
    fun procs(procs: Order.DynamicPercent?, view: ViewProcBinding) {
        view.root.context.let { context ->
            buildProcsInfo(context, procs).let {
                if (it != null) {
                    if (it.baseFix != null) {
                        view.tvBaseFix.visibility = View.VISIBLE
                        view.tvBaseFix.setLabelValue(
                            it.baseFix.first,
                            it.baseFix.second
                        )
                    } else {
                        view.tvBaseFix.visibility = View.GONE
                    }
                    if (it.baseProc != null) {
                        view.tvBaseProc.visibility = View.VISIBLE
                        view.tvBaseProc.setLabelValue(
                            it.baseProc.first,
                            it.baseProc.second
                        )
                    } else {
                        view.tvBaseProc.visibility = View.GONE
                    }
                    if (it.franchFix != null) {
                        view.tvFranchFix.visibility = View.VISIBLE
                        view.tvFranchFix.setLabelValue(
                            it.franchFix.first,
                            it.franchFix.second
                        )
                    } else {
                        view.tvFranchFix.visibility = View.GONE
                    }
                    if (it.franchProc != null) {
                        view.tvFranchProc.visibility = View.VISIBLE
                        view.tvFranchProc.setLabelValue(
                            it.franchProc.first,
                            it.franchProc.second
                        )
                    } else {
                        view.tvFranchProc.visibility = View.GONE
                    }

                    // Parents are checked after their rows, and the root is checked after the
                    // parents, because each step reads the visibility set by the step before.
                    view.procBaseParent.visibility = if (view.procBaseParent.hasVisibleChildren()) View.VISIBLE else View.GONE
                    view.fixBaseParent.visibility = if (view.fixBaseParent.hasVisibleChildren()) View.VISIBLE else View.GONE

                    view.root.run {
                        visibility = if (view.root.hasVisibleChildren()) View.VISIBLE else View.GONE

                        if (view.root.hasVisibleChildren()) {
                            // The background is set only when something is visible, and it is
                            // chosen by isAllDecrease.
                            setBackgroundResource(
                                if (it.isAllDecrease) {
                                    R.drawable.back_order_pool_proc_decrease
                                } else {
                                    R.drawable.back_order_pool_proc
                                }
                            )
                        }
                    }
                } else {
                    view.root.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Returns null for a null input or for a type other than BASE or DELTA, which makes procs hide
     * the block.
     */
    fun buildProcsInfo(context: Context, procs: Order.DynamicPercent?) = procs.let {
        return@let if (it != null) {
            // BASE always has both base rows. The franch rows depend on the has flags, and
            // isAllDecrease is always false.
            if (it.type() === Order.DynamicPercent.Type.BASE) {
                ProcsInfo(
                    Pair(
                        context.getString(R.string.orders_pool_proc_base),
                        "${Formatter.formatCoef(it.baseProc())}%"
                    ),
                    Pair(
                        context.getString(R.string.orders_pool_fix_base),
                        Builder(it.baseFix()).toDisplayText()
                    ),
                    if (!it.hasFranchProc()) {
                        null
                    } else {
                        Pair(
                            context.getString(R.string.orders_pool_proc_franch),
                            "${Formatter.formatCoef(it.franchProc())}%"
                        )
                    },
                    if (!it.hasFranchFix()) {
                        null
                    } else {
                        Pair(
                            context.getString(R.string.orders_pool_fix_franch),
                            Builder(it.franchFix()).toDisplayText()
                        )
                    },
                    false
                )
            } else if (it.type() === Order.DynamicPercent.Type.DELTA) {
                // In DELTA each zero value drops its row, and a negative value selects the decline
                // label. Example: baseProc -1.5 with all other values 0 gives one decline row, and
                // isAllDecrease is true.
                ProcsInfo(
                    if (it.baseProc() == 0.0) {
                        null
                    } else {
                        Pair(
                            context.getString(
                                if (it.baseProc() < 0.0) R.string.orders_pool_proc_delta_deline
                                else R.string.orders_pool_proc_delta
                            ),
                            "${Formatter.formatCoef(it.baseProc())}%"
                        )
                    },
                    if (it.baseFix() == 0) {
                        null
                    } else {
                        Pair(
                            context.getString(
                                if (it.baseFix() < 0) R.string.orders_pool_fix_delta_deline
                                else R.string.orders_pool_fix_delta
                            ),
                            Builder(it.baseFix()).toDisplayText()
                        )
                    },
                    if (it.franchProc() == 0.0) {
                        null
                    } else {
                        Pair(
                            context.getString(
                                if (it.franchProc() < 0.0) R.string.orders_pool_proc_franch_delta_deline
                                else R.string.orders_pool_proc_franch_delta
                            ),
                            "${Formatter.formatCoef(it.franchProc())}%"
                        )
                    },
                    if (it.franchFix() == 0) {
                        null
                    } else {
                        Pair(
                            context.getString(
                                if (it.franchFix() < 0) R.string.orders_pool_fix_franch_delta_deline
                                else R.string.orders_pool_fix_franch_delta
                            ),
                            Builder(it.franchFix()).toDisplayText()
                        )
                    },
                    (it.baseProc() <= 0) &&
                        (it.baseFix() <= 0) &&
                        (it.franchProc() <= 0) &&
                        (it.franchFix() <= 0)
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * With no known payment method, payment1 shows the sum of the non-negative prices. For
     * example, 500 and -1 give 500, and two negative prices hide it. Otherwise each slot goes
     * through bindPayment, with payment1 forced so that a zero price still shows.
     */
    fun bindPayments(view: OrderOpcBinding, value: ListItem) {
        if (
            // двух комбо оплат нет
            (value.paymentMethod1() === PaymentMethod.UNKNOWN) &&
            (value.paymentMethod2() === PaymentMethod.UNKNOWN)
        ) {
            // Вообще все спрятать, если цена отрицательная
            if (!((value.price1() >= 0) || (value.price2() >= 0))) {
                view.payment1.visibility = View.GONE
            } else {
                view.payment1.visibility = View.VISIBLE
                view.payment1.set_price(
                    max(
                        0,
                        value.price1()
                    ) + max(0, value.price2())
                )
            }
            // payment2 is hidden in this branch because the sum already includes price2.
            view.payment2.visibility = View.GONE
        } else {
            bindPayment(
                view.payment1,
                value.price1(),
                value.paymentMethod1(),
                value.tariff(),
                true
            )
            bindPayment(
                view.payment2,
                value.price2(),
                value.paymentMethod2(),
                value.tariff(),
                false
            )
        }
    }

    /**
     * Order card mode
     */
    enum class OrderCardMode {
        /**
         * LIST leaves out the parts that need PREVIEW.
         */
        LIST,
        /**
         * Enables the middle addresses, the note, the fee row and the acceleration action area.
         */
        PREVIEW
    }
}
