package unnamed

import org.json.JSONObject

/**
 * Products a driver can pay for from the balance (e.g. partner shops' certificates).
 */
object Catalog {

    /**
     * A product: its [price] code sent with the payment, the shop it belongs to and the largest
     * amount one payment may be.
     *
     * JSON form: {"id", "title", "shop_name", "price", "max_amount"}.
     */
    open class Product(
        val id: Int,
        val title: String,
        val shopName: String,
        val price: Int,
        val maxAmount: Int
    ) {
        override fun toString(): String = "Product(id=$id, $title, shop=$shopName)"

        companion object {
            @JvmStatic
            fun fromJson(json: JSONObject): Product = Product(
                json.optInt("id"),
                json.optString("title"),
                json.optString("shop_name"),
                json.optInt("price"),
                json.optInt("max_amount", Int.MAX_VALUE)
            )
        }
    }
}
