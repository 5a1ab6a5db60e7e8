package ru.seltetia.android.pult.mvp.presenter.pools

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.Date
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AddressModel
import unnamed.AlertOrdersSettings
import unnamed.ApiEndpoints
import unnamed.ErrorCatalog
import unnamed.EventBus
import unnamed.GeoPoint
import unnamed.HttpCall
import unnamed.Order2
import unnamed.OrderStatus
import unnamed.StatusResponse
import unnamed.OrdersAuctionView
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.ResponseParser

/**
 * The auction orders (AuctionOrdersDialog, shown over other screens, and PoolAuctionOrdersActivity
 * from the menu): orders whose clients wait for price offers. The list is loaded from the server
 * while the screen is started (again every [RELOAD_SECONDS] s and after each offer), and each
 * second the remaining time of every order is passed on. The dialog closes itself when no
 * auction order is left or the server says the auction is over for the driver ("closed").
 *
 * Answer of api/auction_orders: {"status": 1, "closed": 0/1, "orders": [{"id", "status" (0 new,
 * 1 accepted, 2 declined), "addresses": [{"address"/"title", "subtitle"/"subtext", "details",
 * "lat", "lng"}], "end_price", "base_price", "client_price", "driver_price", "type_auto_id",
 * "payment_method", "distance_meters", "max_ttl" (ms), "valid_to" (epoch ms), "date_add" (epoch
 * s), "drivers_count", "accept_order_hash"}]}.
 */
@InjectViewState
class PoolAuctionOrdersPresenter : MvpPresenter<OrdersAuctionView>(), EventBus.EventListener {

    /** DIALOG: the alert over other screens; SCREEN: the menu's list. */
    enum class ViewMode { DIALOG, SCREEN }

    companion object {
        private const val RELOAD_SECONDS = 10

        /** One auction order of the answer; null when it has no id. */
        fun parseOrder(json: JSONObject, now: Long): Order2? {
            val id = json.optString("id", "")
            if (id.isEmpty()) return null
            val validTo = json.optLong("valid_to", now)
            val maxTtl = json.optLong("max_ttl", 60_000L).coerceAtLeast(1L)
            return Order2(
                id,
                OrderStatus.fromCode(json.optInt("status", 0)),
                addresses(json.optJSONArray("addresses")),
                json.optInt("end_price"),
                json.optInt("base_price"),
                json.optInt("client_price"),
                json.optInt("driver_price"),
                json.optInt("type_auto_id"),
                json.optInt("payment_method"),
                json.optInt("distance_meters"),
                (validTo - now).coerceIn(0L, maxTtl),
                maxTtl,
                validTo,
                Date(json.optLong("date_add", now / 1000) * 1000),
                json.optInt("drivers_count"),
                json.optString("accept_order_hash", "").takeIf { it.isNotEmpty() }
            )
        }

        private fun addresses(array: JSONArray?): List<AddressModel> {
            array ?: return emptyList()
            return (0 until array.length()).mapNotNull { i ->
                val item = array.optJSONObject(i) ?: return@mapNotNull null
                AddressModel(
                    item.optString("title", item.optString("address", "")),
                    (item.optString("subtext", "").ifEmpty { item.optString("subtitle", "") }).takeIf { it.isNotEmpty() },
                    if (item.has("lat") && item.has("lng")) GeoPoint(item.optDouble("lat"), item.optDouble("lng")) else null,
                    item.optString("details", "").takeIf { it.isNotEmpty() }
                )
            }
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var mode = ViewMode.SCREEN
    private var orders: List<Order2> = emptyList()
    private var loading = false
    private var started = false
    private var secondsToReload = RELOAD_SECONDS

    private val ticker = object : Runnable {
        override fun run() {
            val now = System.currentTimeMillis()
            val remaining = HashMap<String, Long>()
            orders.forEach { remaining[it.orderId] = (it.validToTimestamp - now).coerceIn(0L, it.maxTtlMillis) }
            if (remaining.isNotEmpty()) viewState.showStatistics(remaining)
            if (--secondsToReload <= 0) load(false)
            handler.postDelayed(this, 1000)
        }
    }

    fun setMode(mode: ViewMode) {
        this.mode = mode
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        EventBus.subscribe(this, RequestType.SET_AUCTION_ORDER_PRICE, RequestType.TRY_GET_AUCTION_ORDER)
        load(true)
    }

    /** The screen became visible: the remaining times run and the list is reloaded regularly. */
    fun onStart() {
        if (started) return
        started = true
        handler.removeCallbacks(ticker)
        handler.postDelayed(ticker, 1000)
    }

    fun onStop() {
        started = false
        handler.removeCallbacks(ticker)
    }

    fun retryLoad() = load(true)

    fun onOrderClick(position: Int) {
        orders.getOrNull(position)?.let { viewState.showOrderDetails(it) }
    }

    /** Silences the auction alerts for [minutes] (0 or less: until turned on again) and closes. */
    fun suspendFor(minutes: Int) {
        AlertOrdersSettings.snooze(AlertOrdersSettings.OrderType.AUCTION_ORDERS, minutes)
        viewState.close()
    }

    /** An offer or a take was answered: the list changes, so it is loaded again. */
    override fun onEvent(type: RequestType, data: StatusResponse) {
        load(false)
    }

    private fun load(showProgress: Boolean) {
        secondsToReload = RELOAD_SECONDS
        if (loading) return
        loading = true
        if (showProgress) {
            viewState.showProgress()
            viewState.hideMessage()
        }
        RequestExecutor.execute(ApiEndpoints.Auction.orders(), { json: JSONObject ->
            loading = false
            viewState.hideProgress()
            onLoaded(json)
        }, { _: HttpCall, _: IOException? ->
            loading = false
            viewState.hideProgress()
            if (orders.isEmpty()) {
                viewState.hideList()
                viewState.showMessage()
            } else {
                viewState.showError(ErrorCatalog.ERROR_CODE_103)
            }
        })
    }

    private fun onLoaded(json: JSONObject) {
        if (json.optInt("status") != 1) {
            viewState.showError(ResponseParser.errorInfo(json))
            if (orders.isEmpty()) {
                viewState.hideList()
                viewState.showMessage()
            }
            return
        }
        if (json.optInt("closed", 0) == 1) {
            viewState.showAuctionClosed()
            return
        }
        val now = System.currentTimeMillis()
        val array = json.optJSONArray("orders")
        val previous = orders.associateBy { it.orderId }
        val loaded = (0 until (array?.length() ?: 0)).mapNotNull { i -> array?.optJSONObject(i)?.let { parseOrder(it, now) } }
        // A client who accepted the driver's offer since the last load: the row flashes once.
        loaded.forEach { order ->
            val before = previous[order.orderId]
            if (before != null && before.status != OrderStatus.ACCEPTED && order.status == OrderStatus.ACCEPTED) order.accepted = true
        }
        orders = loaded
        if (loaded.isEmpty()) {
            if (mode == ViewMode.DIALOG) {
                viewState.showAuctionClosed()
            } else {
                viewState.hideList()
                viewState.showEmptyState()
            }
            return
        }
        viewState.hideMessage()
        viewState.showOrders(loaded)
        viewState.showList()
    }

    override fun onDestroy() {
        handler.removeCallbacks(ticker)
        EventBus.unsubscribe(this)
        super.onDestroy()
    }
}
