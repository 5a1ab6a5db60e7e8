package unnamed

import java.util.Calendar
import org.json.JSONObject
import ru.seltetia.android.pult.mvp.presenter.BalancePresenter

/**
 * A balance operation for one cargo order: besides the change of the balance it tells the
 * order's state ([statusFlags]: bit 2 canceled, bit 4 changed; [statusText] names the state),
 * its date and first address, how it was paid, the tip (tea) percent and each service of the order
 * (car, porters, expedition, assembly, packaging, rigging) with its price, the driver's percent and
 * the driver's total, plus additional services and the driver's total income.
 *
 * JSON form: the fields of a balance operation ("type", "date", "amount", "balance",
 * "prev_balance") plus "status_flags", "status_text", "order_date", "address", "note",
 * "recalculated", "type_money", "type_money_b" (-1 = none), "tea_percent",
 * "services": {"auto"|"porter"|"expedition"|"assembly"|"packaging"|"takelaj":
 * {"price", "percent", "total"}}, "additional_price", "total_income".
 */
class OrderStatusItem(
    type: BalancePresenter.BalanceFilter,
    operationDate: Calendar,
    amount: Int,
    newBalance: Int,
    prevBalance: Int,
    val statusFlags: Int,
    val statusText: String,
    /** Date of the order itself; null when unknown. */
    val date: Calendar?,
    val address: String,
    val note: String,
    val isRecalculated: Boolean,
    private val paymentId: Int,
    private val secondPaymentId: Int,
    private val teaPercent: Int,
    private val services: Map<String, Service>,
    private val additionalPrice: Int,
    private val totalIncome: Int
) : BalanceOperation(type, operationDate, amount, newBalance, prevBalance) {

    /** One service of the order: its price, the driver's percent of it and the driver's total. */
    class Service(val price: Int, val percent: Int, val total: Int)

    @JvmName("operationDateOf")
    fun getDate(): Calendar = operationDate

    @JvmName("amountOf")
    fun getAmount(): Int = amount

    fun getOperationType(): BalancePresenter.BalanceFilter = type

    fun getFlags(): Int = statusFlags

    /** The balance after the operation. */
    fun getToAmount(): Int = newBalance

    /** The balance before the operation. */
    fun getFromAmount(): Int = prevBalance

    /** The date of the order the tip was given for; null when unknown. */
    fun getTipAmount(): Calendar? = date

    /** PaymentMethod id of the first payment. */
    fun getPaymentId(): Int = paymentId

    /** PaymentMethod id of the second payment, -1 when there is none. */
    fun getSecondPaymentId(): Int = secondPaymentId

    fun getTeaPercent(): Int = teaPercent

    fun getAutoPrice(): Int = service(AUTO).price
    fun getAutoPercent(): Int = service(AUTO).percent
    fun getAutoTotal(): Int = service(AUTO).total

    fun getPorterPrice(): Int = service(PORTER).price
    fun getPorterPercent(): Int = service(PORTER).percent
    fun getPorterTotal(): Int = service(PORTER).total

    fun getExpeditionPrice(): Int = service(EXPEDITION).price
    fun getExpeditionPercent(): Int = service(EXPEDITION).percent
    fun getExpeditionTotal(): Int = service(EXPEDITION).total

    fun getAssemblyPrice(): Int = service(ASSEMBLY).price
    fun getAssemblyPercent(): Int = service(ASSEMBLY).percent
    fun getAssemblyTotal(): Int = service(ASSEMBLY).total

    fun getPackagingPrice(): Int = service(PACKAGING).price
    fun getPackagingPercent(): Int = service(PACKAGING).percent
    fun getPackagingTotal(): Int = service(PACKAGING).total

    fun getTakelajPrice(): Int = service(TAKELAJ).price
    fun getTakelajPercent(): Int = service(TAKELAJ).percent
    fun getTakelajTotal(): Int = service(TAKELAJ).total

    fun getAdditionalPrice(): Int = additionalPrice

    fun getTotalIncome(): Int = totalIncome

    private fun service(key: String): Service = services[key] ?: NO_SERVICE

    companion object {
        const val AUTO = "auto"
        const val PORTER = "porter"
        const val EXPEDITION = "expedition"
        const val ASSEMBLY = "assembly"
        const val PACKAGING = "packaging"
        const val TAKELAJ = "takelaj"
        private val NO_SERVICE = Service(0, 0, 0)

        @JvmStatic
        fun fromJson(json: JSONObject): OrderStatusItem {
            val amount = json.optInt("amount")
            val newBalance = json.optInt("balance")
            val services = HashMap<String, Service>()
            json.optJSONObject("services")?.let { all ->
                for (key in listOf(AUTO, PORTER, EXPEDITION, ASSEMBLY, PACKAGING, TAKELAJ)) {
                    all.optJSONObject(key)?.let {
                        services[key] = Service(it.optInt("price"), it.optInt("percent"), it.optInt("total"))
                    }
                }
            }
            return OrderStatusItem(
                BalanceJson.type(json, amount),
                BalanceJson.moment(json, "date") ?: Calendar.getInstance(),
                amount,
                newBalance,
                json.optInt("prev_balance", newBalance - amount),
                json.optInt("status_flags"),
                json.optString("status_text"),
                BalanceJson.moment(json, "order_date"),
                json.optString("address"),
                json.optString("note"),
                json.optInt("recalculated") == 1 || json.optBoolean("recalculated"),
                json.optInt("type_money", PaymentMethod.UNKNOWN.getId()),
                json.optInt("type_money_b", -1),
                json.optInt("tea_percent"),
                services,
                json.optInt("additional_price"),
                json.optInt("total_income")
            )
        }
    }
}
