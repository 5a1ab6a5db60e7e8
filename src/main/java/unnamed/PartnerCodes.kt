package unnamed

import java.util.Calendar
import org.json.JSONObject

/**
 * The partner shops' offers: products the driver can buy from the balance and the promo codes
 * already bought (one per product, valid until a date).
 */
object PartnerCodes {

    /**
     * A partner's product, in a group of the shop list.
     *
     * JSON form: {"id", "title", "shop_name", "price", "max_amount", "group"}.
     */
    class PartnerProduct(
        id: Int,
        title: String,
        shopName: String,
        price: Int,
        maxAmount: Int,
        val group: String
    ) : Catalog.Product(id, title, shopName, price, maxAmount) {
        companion object {
            @JvmStatic
            fun fromJson(json: JSONObject): PartnerProduct = PartnerProduct(
                json.optInt("id"),
                json.optString("title"),
                json.optString("shop_name"),
                json.optInt("price"),
                json.optInt("max_amount", Int.MAX_VALUE),
                json.optString("group")
            )
        }
    }

    /**
     * A bought promo code for the product [productId], usable until [validUntil].
     *
     * JSON form: {"product_id", "code", "valid_until"} (a moment as ServerDates reads it).
     */
    class PromoCode(val productId: Int, val code: String, val validUntil: Calendar) {

        fun isValid(): Boolean = validUntil.timeInMillis > System.currentTimeMillis()

        companion object {
            @JvmStatic
            fun fromJson(json: JSONObject): PromoCode {
                val until = Calendar.getInstance()
                ServerDates.parseMoment(json.optString("valid_until"))?.let { until.time = it }
                return PromoCode(json.optInt("product_id"), json.optString("code"), until)
            }
        }
    }
}
