/*
 * Decides which payment methods the app offers and how a raw payment id is shown. Availability
 * combines feature flags with the ids disabled in AppConfig3. resolvePayment reduces an id to the
 * method the current account may display. The label functions then turn a method into a string
 * resource, and the short variants differ only for cash and account.
 */
package unnamed

import android.content.Context
import ru.seltetia.android.pult.application.PultApp
import ru.citymobil.cargo.R
import unnamed.PaymentMethod.*

object PaymentMethodHelper {

    fun isBasicPayment(payment: PaymentMethod) =
        payment.isAnyOf(CASH, CARD_IN_CAR, QR_CODE, ACCOUNT)

    fun isEditableInTaximeter(payment: PaymentMethod) =
        FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.TAXIMETER_EDIT_PRICE_RANGE) && isBasicPayment(payment)

    fun isEditableCashCard(payment: PaymentMethod) =
        FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.EDIT_PAYMENT_CASH_CARD) && isBasicPayment(payment)

    // Branch order decides the result. An unknown id becomes UNKNOWN. ZALOG stays ZALOG only for
    // GRUZ or TOW_TRUCK app types and otherwise becomes CASH. QR_CODE is kept even when disabled.
    // BUSINESS_CARD outside TAXI_KZ, a disabled KASPI, NO_NDS_ZALOG on other app types, and
    // ACCOUNT all end up as NON_CASH.
    fun resolvePayment(paymentId: Int): PaymentMethod =
        (PaymentMethod.Companion.fromId(paymentId) ?: PaymentMethod.UNKNOWN).let { payment ->
            when {
            payment == PaymentMethod.UNKNOWN -> payment
            payment == PaymentMethod.BUSINESS_CARD && AccountManager.getAppTypeProfile() == AppTypeProfile.TAXI_KZ -> PaymentMethod.BUSINESS_CARD
            payment == PaymentMethod.QR_CODE  -> PaymentMethod.QR_CODE
            payment == PaymentMethod.KASPI && isNotExcluded(PaymentMethod.KASPI) -> PaymentMethod.KASPI
            payment == PaymentMethod.ZALOG && AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK) -> PaymentMethod.ZALOG
            payment == PaymentMethod.NO_NDS_ZALOG && AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK) -> PaymentMethod.NO_NDS_ZALOG
            payment == PaymentMethod.CASH || payment == PaymentMethod.ZALOG -> PaymentMethod.CASH
            payment == PaymentMethod.CARD_IN_CAR -> PaymentMethod.CARD_IN_CAR
            else -> PaymentMethod.NON_CASH
            }
        }

    // CASH is always listed first. CARD_IN_CAR also needs the EDIT_PAYMENT_CASH_CARD flag, while
    // QR_CODE and KASPI only need to be absent from the disabled ids. The result keeps the order
    // of these adds.
    fun getAvailablePaymentIds(): List<Int> = buildList {
        add(CASH.getId())

        if (FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.EDIT_PAYMENT_CASH_CARD) && isNotExcluded(PaymentMethod.CARD_IN_CAR))
            add(PaymentMethod.CARD_IN_CAR.getId())

        if (isNotExcluded(PaymentMethod.QR_CODE))
            add(PaymentMethod.QR_CODE.getId())

        if (isNotExcluded(PaymentMethod.KASPI))
            add(PaymentMethod.KASPI.getId())
    }

    // ACCOUNT is appended last and never appears in getAvailablePaymentIds.
    fun getPaymentIdsWithAccount(): List<Int> = buildList {
        addAll(getAvailablePaymentIds())

        if (isNotExcluded(PaymentMethod.ACCOUNT))
            add(PaymentMethod.ACCOUNT.getId())
    }

    fun getPaymentLabel(context: Context, payment: Int, short: Boolean = false): String =
        context.getString(getPaymentNameResById(payment, short))

    fun getPaymentLabel(context: Context, payment: PaymentMethod, short: Boolean = false): String =
        context.getString(getPaymentNameResId(payment, short))

    /** The label in the app's language (the application context); "" before the app is up. */
    fun getPaymentLabel(payment: PaymentMethod): String =
        PultApp.applicationContext?.getString(getPaymentNameResId(payment)).orEmpty()

    // ZALOG and NO_NDS_ZALOG share one label, and NON_CASH and any entry not listed fall to the
    // non-cash string.
    fun getPaymentNameResId(payment: PaymentMethod, short: Boolean = false): Int = when (payment) {
        CASH -> if (short) R.string.payment_method_cash_short else R.string.payment_method_cash
        CARD_IN_CAR -> R.string.payment_method_card_in_car
        BUSINESS_CARD -> R.string.payment_method_business_card
        QR_CODE -> R.string.payment_method_qr_code
        KASPI -> R.string.payment_method_kaspi
        ZALOG, NO_NDS_ZALOG -> R.string.payment_method_zalog
        ACCOUNT -> if (short) R.string.payment_method_account_short else R.string.payment_method_account
        UNKNOWN -> R.string.payment_method_unknown
        else -> R.string.payment_method_non_cash
    }

    fun getPaymentNameRes(payment: PaymentMethod, short: Boolean = false) =
        getPaymentNameResId(payment, short)

    // Id-based labels go through resolvePayment first, so a disabled KASPI id shows the non-cash
    // label.
    fun getPaymentNameResById(payment: Int, short: Boolean) =
        getPaymentNameResId(resolvePayment(payment), short)

    fun getPaymentMethodLabel(context: Context, payment: PaymentMethod) =
        context.getString(getPaymentNameResId(payment))

    fun getPaymentLabelById(context: Context, type_money: Int) =
        context.getString(getPaymentNameResId(resolvePayment(type_money)))

    fun isNotExcluded(payment: PaymentMethod) =
        payment.getId() !in AppConfig3.disabledPaymentIds()

    // Same as isBasicPayment but without ACCOUNT.
    fun isPrimaryPayment(firstPayment: PaymentMethod) =
        firstPayment.isAnyOf(QR_CODE, CASH, CARD_IN_CAR)
}
