/*
 * Fills an order confirmation layout from an OrderToConfirmModel. Each block sets a group of views
 * to VISIBLE with content or to GONE, based on order fields and app-wide state: AccountManager app
 * type and city, ride settings, and feature flags. bind does not reset views before filling them,
 * so each block sets visibility on every branch. The blocks cover the first and last addresses,
 * the count of extra addresses, cargo counts and note, scheduled time, minimum price, tariff
 * badge, coefficients, the two payment rows and the acceleration price. The last block passes the
 * dynamic percent on to OrderCardBinder.procs.
 */
package unnamed

import android.content.Context
import android.view.View

import ru.citymobil.cargo.R

object OrderDetailsBinder {

    fun bind(context: Context, binding: ViewContainer, order: OrderToConfirmModel) {
        with(binding) {
            // The first address always gets index 0. Its distance is shown only for orders that
            // are not marked onTomorrow.
            viewAddressFirst.setAddress(0, order.inAddress.address, order.inAddress.details)
            if (!order.onTomorrow) {
                val inDistance = context.getString(R.string.distance_km, order.distanceToAIn)
                viewAddressFirst.setDistance(inDistance, false)
            }
            // The destination is hidden for the TAXI_KZ app type in every city except id 465.
            val hideDestinationForCityNumberOne =
                AccountManager.appTypeProfile == AppType.TAXI_KZ && AccountManager.driverCityId != 465
            // For cargo and tow-truck apps the destination is hidden on current orders only when
            // the ride settings turn showDestination off.
            val hideDestinationOnTaxi = AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)
                    && !order.onTomorrow && !AppConfig3.rideSettings.settings.showDestination().get()

            // When either hide rule holds, both the last address and the extra-address counter are
            // removed.
            if (hideDestinationForCityNumberOne || hideDestinationOnTaxi) {
                viewAddressLast.visibility = View.GONE
                viewAddressCount.visibility = View.GONE
            } else {
                if (order.outAddress != null && order.outAddress.address.isNotEmpty()) {
                    // The last address is numbered after the extra stops. For example, 2 extra
                    // addresses give index 3, and none give index 1.
                    viewAddressLast.setAddress(
                        if (order.dopAddressesCount > 0) order.dopAddressesCount + 1 else 1,
                        order.outAddress.address,
                        order.outAddress.details
                    )
                    // The total distance is formatted to one decimal place and shown only for
                    // non-tomorrow orders with a positive distance.
                    if (!order.onTomorrow && order.totalOrderDistance > 0) {
                        val totalDistance =
                            context.getString(R.string.distance_km, Logger.format(order.totalOrderDistance, 1))
                        viewAddressLast.setDistance(totalDistance, true)
                    }
                } else {
                    viewAddressLast.visibility = View.GONE
                }

                if (order.dopAddressesCount > 0) {
                    viewAddressCount.visibility = View.VISIBLE
                    // The plural form is chosen by dopAddressesCount, and the formatted plural is
                    // placed inside the include_count_addresses string.
                    textAddressCount.text = context.getString(
                        R.string.include_count_addresses,
                        context.resources.getQuantityString(
                            R.plurals.addresses_plurals,
                            order.dopAddressesCount,
                            order.dopAddressesCount
                        )
                    )
                } else {
                    viewAddressCount.visibility = View.GONE
                }
            }

            // Porter and passenger counts appear only on tomorrow orders in cargo or tow-truck
            // apps. A count of zero or less shows the "no" string instead of a number.
            if (order.onTomorrow && AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)) {
                viewGruzCounts.visibility = View.VISIBLE
                textPortersCount.text = if (order.gruzPortersCount > 0)
                    order.gruzPortersCount.toString() else context.getString(R.string.no)
                textPassengersCount.text = if (order.gruzPassengersCount > 0)
                    order.gruzPassengersCount.toString() else context.getString(R.string.no)
            } else {
                viewGruzCounts.visibility = View.GONE
            }

            if (!order.gruzNote.isNullOrEmpty()) {
                textNote.text = order.gruzNote
                textNote.visibility = View.VISIBLE
            } else {
                textNote.visibility = View.GONE
            }

            // The scheduled time appears under the same tomorrow-and-cargo rule. A date part is
            // added only when the order is not today.
            if (order.onTomorrow && AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)) {
                viewTvTime.visibility = View.VISIBLE
                val timeStr = AppComponents.timeFormat().format(order.date, Session.locale())
                val dayRelation = DateUtils.getDayRelation(order.date)
                // Today gives an empty date string, tomorrow gives a word, and any other day gives
                // a formatted date. The isNotEmpty check below relies on this.
                val dateStr = when (dayRelation) {
                    DateUtils.DayRelation.TODAY ->
                        ""
                    DateUtils.DayRelation.TOMORROW ->
                        context.getString(R.string.tomorrow)
                    else ->
                        AppComponents.dateFormat().format(order.date, Session.locale())
                }
                if (dateStr.isNotEmpty()) {
                    val resultText = context.getString(R.string.orders_pool_time_mask, timeStr, dateStr)
                    // the date part is drawn at 80% of the time text size
                    TextSpanner(viewTvTime)
                        .addSpan(TextSpanner.sizeSpan(arrayOf(dateStr), (viewTvTime.textSize * 0.8).toInt()))
                        .setText(resultText)
                } else {
                    viewTvTime.text = timeStr
                }
            } else {
                viewTvTime.visibility = View.GONE
            }

            // The larger of the two minimum prices is shown. For example, 300 and 450 show 450,
            // and if both are zero or less the view is hidden.
            if (order.minimalka > 0 || order.cAutoForDriver > 0) {
                val valueToShow = Math.max(order.minimalka, order.cAutoForDriver)
                textMinimalka.visibility = View.VISIBLE
                textMinimalka.text = NumberFormatter.Price(valueToShow).setExplodeWithSpace(false).toDisplayText()
            } else {
                textMinimalka.visibility = View.GONE
            }

            if (order.taximeterType != Tariff.NONE) {
                viewTariffBadge.root.visibility = View.VISIBLE
            } else {
                viewTariffBadge.root.visibility = View.GONE
            }

            // The coefficient is shown only when the model supplies a non-null value.
            val procHexo = order.procHexoOrNull
            if (procHexo != null) {
                textProcHexo.visibility = View.VISIBLE
                textProcHexo.text = NumberFormatter.Price.formatDouble(procHexo)
            } else {
                textProcHexo.visibility = View.GONE
            }

            // A null fixed coefficient falls through to run and hides the view.
            order.procHexoFixOrNull?.let {
                textProcHexoFix.visibility = View.VISIBLE
                textProcHexoFix.text = NumberFormatter.Price(it).setExplodeWithSpace(false).toDisplayText()
            } ?: run {
                textProcHexoFix.visibility = View.GONE
            }

            // The jam coefficient is shown only above 1.0. For example, 1.0 is hidden and 1.2 is
            // shown.
            if (order.procJam > 1.0) {
                textProcJam.visibility = View.VISIBLE
                textProcJam.text = NumberFormatter.Price.formatDouble(order.procJam)
            } else {
                textProcJam.visibility = View.GONE
            }

            // When this flag is on, both payment rows show their price without a payment type
            // badge.
            val hidePaymentBadges = FeatureFlags
                .isEnabled(FeatureFlags.FeatureFlag.CONFIRM_ORDER_HIDE_PAYMENT)
            if (order.cAuto > 0) {
                viewPaymentFirst.visibility = View.VISIBLE
                viewPaymentFirst._price = NumberFormatter.Price(order.cAuto)
                    .setPriceType(order.taximeterType)
                    .setExplodeWithSpace(false)
                    .toDisplayText()
                // The badge also stays hidden when the payment type is UNKNOWN.
                if (!hidePaymentBadges && order.paymentTypeFirst != PaymentMethod.UNKNOWN) {
                    viewPaymentFirst.setPaymentType(order.paymentTypeFirst)
                } else {
                    viewPaymentFirst.hidePaymentBadge()
                }
            } else {
                viewPaymentFirst.visibility = View.GONE
            }

            // The second payment row follows the same rules as the first, using cAutoB and
            // paymentTypeSecond.
            if (order.cAutoB > 0) {
                viewPaymentSecond.visibility = View.VISIBLE
                viewPaymentSecond._price = NumberFormatter.Price(order.cAutoB)
                    .setPriceType(order.taximeterType)
                    .setExplodeWithSpace(false)
                    .toDisplayText()
                if (!hidePaymentBadges && order.paymentTypeSecond != PaymentMethod.UNKNOWN) {
                    viewPaymentSecond.setPaymentType(order.paymentTypeSecond)
                } else {
                    viewPaymentSecond.hidePaymentBadge()
                }
            } else {
                viewPaymentSecond.visibility = View.GONE
            }

            // The acceleration price is shown only when it is positive.
            if (order.accelerationPrice > 0) {
                textBasePrice.visibility = View.VISIBLE
                textBasePrice.text = NumberFormatter.Price(order.accelerationPrice)
                    .setExplodeWithSpace(false).toDisplayText()
            } else {
                textBasePrice.visibility = View.GONE
            }

            val dynamicPercent = order.dynamicPercent
            OrderCardBinder.procs(dynamicPercent, viewOpcProc)
        }
    }
}
