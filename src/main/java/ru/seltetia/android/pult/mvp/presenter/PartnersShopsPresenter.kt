/*
 * Fetches the partner-shop list when the view first attaches and keeps the products, bought codes
 * and minimum balance in fields that the click handlers look up by product id. A successful load
 * shows the list grouped by product group, or the empty message box when there are no products. A
 * purchase swaps that product's code in the cached list and redraws without reloading.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import unnamed.AccountManager
import unnamed.ApiEndpoints
import unnamed.ErrorCatalog
import unnamed.PartnerCodes
import unnamed.PartnersShopsView
import unnamed.RequestExecutor
import unnamed.ResponseParser

/**
 * Partner shops (menu item PARTNERS): the products the driver can pay for from the balance and the
 * promo codes already bought (api/partner_shops); buying one (api/partner_shop_buy) takes the money
 * from the balance and shows the new code.
 */
@InjectViewState
class PartnersShopsPresenter : MvpPresenter<PartnersShopsView>() {

    /** The products of one group of the list, in the order they came. */
    class Group(val name: String, val products: List<PartnerCodes.PartnerProduct>)

    /**
     * Replaced whole on each successful load; until then the click handlers find no product and do
     * nothing.
     */
    private var products: List<PartnerCodes.PartnerProduct> = emptyList()
    /**
     * Only the first code with a given productId is ever shown, and buy() keeps at most one per
     * product.
     */
    private var codes: List<PartnerCodes.PromoCode> = emptyList()
    /** What has to stay on the balance after a purchase. */
    private var minBalance = 0

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        load()
    }

    fun load() {
        viewState.hideMsb()
        viewState.hideList()
        viewState.showProgress()
        RequestExecutor.execute(ApiEndpoints.PartnerShops.list(), { json ->
            viewState.hideProgress()
            if (json.optInt("status") == 1) {
                products = parseProducts(json)
                codes = parseCodes(json)
                // A missing "min_balance" gives 0.
                minBalance = json.optInt("min_balance")
                if (products.isEmpty()) {
                    viewState.showMsb()
                } else {
                    viewState.showList()
                    showProducts()
                }
            } else {
                viewState.showMsbError()
            }
        }, { _, _ ->
            viewState.hideProgress()
            viewState.showMsbError()
        })
    }

    private fun showProducts() {
        // groupBy keeps the order in which groups first appear. For example, products p1(A),
        // p2(B), p3(A) give A:[p1, p3], B:[p2].
        val groups = products.groupBy { it.group }.map { (name, list) -> Group(name, list) }
        viewState.showProducts(products, codes, groups)
    }

    fun onProductClick(productId: Int) {
        products.firstOrNull { it.id == productId }?.let { viewState.showBuyDialog(it, minBalance) }
    }

    fun onShowCodeClick(productId: Int) {
        val product = products.firstOrNull { it.id == productId } ?: return
        // Nothing is shown unless both the product and a code for it exist.
        codes.firstOrNull { it.productId == productId }?.let { viewState.showShopCode(product.shopName, it) }
    }

    fun onBuyCanceled() {
        viewState.hideBuyDialog()
    }

    /** Pays [amount] for [product] ([price] is the product's price code). */
    fun buy(product: PartnerCodes.PartnerProduct, price: Int, amount: Int) {
        viewState.showBuyProgress()
        RequestExecutor.execute(ApiEndpoints.PartnerShops.buy(product.id, price, amount), { json ->
            viewState.hideBuyProgress()
            if (json.optInt("status") == 1) {
                // The balance changes only when the answer carries "b".
                if (json.has("b")) AccountManager.BalanceHolder.balance = json.optInt("b")
                viewState.hideBuyDialog()
                // Without a parsable "code" the dialog still closes, but the list and the code
                // stay as they were.
                json.optJSONObject("code")?.let { PartnerCodes.PromoCode.fromJson(it) }?.let { code ->
                    codes = codes.filter { it.productId != code.productId } + code
                    showProducts()
                    viewState.showShopCode(product.shopName, code)
                }
            } else {
                viewState.showError(ResponseParser.errorInfo(json))
            }
        }, { _, _ ->
            viewState.hideBuyProgress()
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        })
    }

    private fun parseProducts(json: JSONObject): List<PartnerCodes.PartnerProduct> {
        val array = json.optJSONArray("products") ?: return emptyList()
        // Entries that are not objects are skipped, as are entries for which fromJson returns
        // null.
        return (0 until array.length()).mapNotNull { i -> array.optJSONObject(i)?.let { PartnerCodes.PartnerProduct.fromJson(it) } }
    }

    private fun parseCodes(json: JSONObject): List<PartnerCodes.PromoCode> {
        val array = json.optJSONArray("codes") ?: return emptyList()
        return (0 until array.length()).mapNotNull { i -> array.optJSONObject(i)?.let { PartnerCodes.PromoCode.fromJson(it) } }
    }
}
