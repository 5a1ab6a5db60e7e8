package unnamed

import java.util.Calendar
import org.json.JSONObject
import ru.seltetia.android.pult.mvp.presenter.BalancePresenter

/**
 * A balance operation for one order (taxi): besides the change of the balance it tells the order
 * (id, date, first address), how the client paid (first and second payment with their
 * PaymentMethod ids), the parts of the price (guaranteed minimum, paid waiting, additional
 * services, the operator's and the franchise's shares, the tip percent) and whether the order
 * was recalculated.
 *
 * JSON form: the fields of a balance operation ("type", "date", "amount", "balance",
 * "prev_balance") plus "order_id", "order_date", "address", "price", "price_b", "type_money",
 * "type_money_b", "minimalka", "paid_waiting", "additional_services", "oper_price",
 * "franch_part", "tip_percent", "recalculated", "note".
 */
class OrderBalanceItem(
    type: BalancePresenter.BalanceFilter,
    operationDate: Calendar,
    amount: Int,
    newBalance: Int,
    prevBalance: Int,
    val orderId: Long,
    /** Date of the order itself; null when unknown. */
    val date: Calendar?,
    val address: String,
    val price: Int,
    val priceB: Int,
    val paymentType: Int,
    val paymentTypeB: Int,
    val minimalPrice: Int,
    val paidWaitingPrice: Int,
    val additionalServicesPrice: Int,
    private val operatorShare: Int,
    private val franchiseShare: Int,
    private val tipPercentValue: Int,
    val isRecalculated: Boolean,
    val note: String
) : BalanceOperation(type, operationDate, amount, newBalance, prevBalance) {

    /** What the operation is about: the order's first address, or its number. */
    fun label(): String = address.ifEmpty { "#$orderId" }

    fun orderDate(): Calendar? = date

    fun paymentAmount(): Int = price

    /** PaymentMethod id of the first payment. */
    fun paymentType(): Int = paymentType

    fun extraPaymentAmount(): Int = priceB

    fun extraPaymentType(): Int = paymentTypeB

    fun paidWaitingAmount(): Int = paidWaitingPrice

    fun operatorPrice(): Int = operatorShare

    fun franchisePart(): Int = franchiseShare

    fun tipPercent(): Int = tipPercentValue

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): OrderBalanceItem {
            val amount = json.optInt("amount")
            val newBalance = json.optInt("balance")
            return OrderBalanceItem(
                BalanceJson.type(json, amount),
                BalanceJson.moment(json, "date") ?: Calendar.getInstance(),
                amount,
                newBalance,
                json.optInt("prev_balance", newBalance - amount),
                json.optLong("order_id"),
                BalanceJson.moment(json, "order_date"),
                json.optString("address"),
                json.optInt("price"),
                json.optInt("price_b"),
                json.optInt("type_money", PaymentMethod.UNKNOWN.getId()),
                json.optInt("type_money_b", PaymentMethod.UNKNOWN.getId()),
                json.optInt("minimalka"),
                json.optInt("paid_waiting"),
                json.optInt("additional_services"),
                json.optInt("oper_price"),
                json.optInt("franch_part"),
                json.optInt("tip_percent"),
                json.optInt("recalculated") == 1 || json.optBoolean("recalculated"),
                json.optString("note")
            )
        }
    }
}

/**
 * Reading the shared fields of balance operations from JSON.
 */
internal object BalanceJson {
    /** "type" by BalanceFilter name; without one, a refill for a positive amount, else a write-off. */
    fun type(json: JSONObject, amount: Int): BalancePresenter.BalanceFilter =
        BalancePresenter.BalanceFilter.values().firstOrNull {
            it != BalancePresenter.BalanceFilter.DEFAULT && it.name.equals(json.optString("type"), ignoreCase = true)
        } ?: if (amount >= 0) BalancePresenter.BalanceFilter.REFILL else BalancePresenter.BalanceFilter.WRITE_OFF

    /** A time given as text ServerDates reads or as epoch seconds; null when absent. */
    fun moment(json: JSONObject, key: String): Calendar? {
        if (!json.has(key) || json.isNull(key)) return null
        val date = ServerDates.parseMoment(json.optString(key)) ?: return null
        return Calendar.getInstance(Session.timeZone()).apply { time = date }
    }
}
