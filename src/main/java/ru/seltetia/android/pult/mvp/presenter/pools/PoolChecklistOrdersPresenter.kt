/*
 * Loads the checklist pre-orders pool when the first view attaches, and moves the view through its
 * loading, list, empty and error states. loadChecklistOrders asks RequestExecutor for orders in
 * the BOOK and PRE_ORDERS_CHECKLIST categories. On success it flags checklist orders whose "uv"
 * value from the "bcl" array is greater than their checklist version, and moves their availability
 * earlier by "raba" minutes. An empty result shows one of three explanations, chosen from the
 * driver's league group and rating. A failed request shows a connection error, and
 * onActivityResult and reloadChecklist run the same load again.
 */
package ru.seltetia.android.pult.mvp.presenter.pools

import android.app.Activity
import android.content.Intent
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.ApiEndpoints
import unnamed.AppSettings
import unnamed.DriverRatingStore
import unnamed.DriverState.DriverLeague
import unnamed.OrderCategory
import unnamed.PreOrdersChecklistView
import unnamed.RequestExecutor
import unnamed.ResponseParser
import java.util.Calendar

@InjectViewState
class PoolChecklistOrdersPresenter : MvpPresenter<PreOrdersChecklistView>() {
    val logTag = "OrdersPoolChecklistPresenter"

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Runs once per presenter; for later attachments Moxy replays the recorded view commands
        // instead of loading again.
        loadChecklistOrders()
    }

    fun loadChecklistOrders() {
        // The old message box is hidden before progress is shown, so a reload never shows a stale
        // empty or error message beside the spinner.
        viewState.hideMessageBox()
        viewState.showLoadingProgress()
        // The requestRetried callback is the failure path: it hides progress, shows the list
        // container and reports a connection error. The limits are a timeout of 15, 2 retries, and
        // a delay of 500 that is capped at 1500.
        RequestExecutor.execute(
            ApiEndpoints.Pools.ordersByCategories(
                arrayOf(OrderCategory.BOOK, OrderCategory.PRE_ORDERS_CHECKLIST)
            ),
            successHandler = { response ->
                viewState.hideLoadingProgress()
                val orders = ResponseParser.parseOrders(response, true)

                if (orders.isNotEmpty()) {
                    // Сдвиг времени доступности в минутах
                    val rabTime = response.optInt("raba", 0)
                    // Значения "uv" по ID заказа
                    val canCancelMap = HashMap<Long, Int>()
                    // "bcl" is optional; without it the map stays empty and no order is flagged as
                    // updated.
                    if (response.has("bcl")) {
                        val bcl = response.getJSONArray("bcl")
                        for (i in 0 until bcl.length()) {
                            val jsonObject = bcl.getJSONObject(i)
                            // An entry without "i" gets -1 and is skipped. A missing "uv" reads as
                            // 0. If an ID appears twice, the later entry overwrites the earlier
                            // one.
                            val orderID = jsonObject.optLong("i", -1)
                            val cancelParam = jsonObject.optInt("uv")
                            if (orderID != -1L) {
                                canCancelMap[orderID] = cancelParam
                            }
                        }
                    }

                    // Both the updated flag and the shifted availability are set only when "raba"
                    // is positive; with 0 or no "raba", the orders pass through unchanged.
                    if (rabTime > 0) {
                        orders.forEach { order ->
                            if (order.category() == OrderCategory.PRE_ORDERS_CHECKLIST) {
                                val cancelTime = canCancelMap[order.id()]
                                // For example, uv 3 against checklist version 2 sets the flag; uv
                                // 2 against version 2, or no map entry, leaves it unset.
                                if (cancelTime != null && cancelTime > order.checklistVersion())
                                    order.setChecklistUpdated(true)

                                order.setShiftedAvailability(true)

                                // Время доступности = время заказа минус raba минут
                                val tNow = Calendar.getInstance()
                                // A fresh Calendar takes the order time's millis, so the
                                // subtraction below works on this instance and not on the one
                                // returned by orderTime().
                                tNow.timeInMillis = order.orderTime().timeInMillis
                                order.setAvailableFrom(tNow)
                                // For example, an order at 18:00 with raba 30 becomes available
                                // from 17:30.
                                order.availableFrom().add(Calendar.MINUTE, -rabTime)
                            }
                        }
                    }

                    viewState.hideList()
                    viewState.showOrders(orders)
                } else {
                    // Пустой список: показываем ограничение по группе или рейтингу
                    val driverGroup = DriverLeague.group()
                    val driverRating = DriverRatingStore.requiredLeague().level()
                    val preOrdersGroups = DriverRatingStore.preOrderGroups()
                    // This is the smallest key of the pre-order groups map, or 0 when the map is
                    // null or empty.
                    val minPreOrderGroup = preOrdersGroups?.keys?.minOrNull() ?: 0
                    when {
                        // The league check comes first. With the league enabled, required level 2
                        // and driver group 1, the view shows group 3. A negative required level
                        // skips this branch.
                        DriverLeague.isLeagueEnabled() && driverRating >= 0 && driverGroup < driverRating -> {
                            viewState.showMinGroup(driverRating + 1)
                        }
                        // The plain empty message appears when rating is ignored or when the
                        // rating value reaches the lowest group key; otherwise that lowest key is
                        // shown as the rating required.
                        AppSettings.ignoresRating() || DriverRatingStore.rating().value() >= minPreOrderGroup -> {
                            viewState.showEmptyMessage()
                        }
                        else -> viewState.showMinRating(minPreOrderGroup)
                    }
                    viewState.showList()
                }
            },
            requestRetried = { _, _ ->
                viewState.hideLoadingProgress()
                viewState.showList()
                viewState.showConnectionError()
            },
            timeout = 15L,
            retryCount = 2,
            retryDelay = 500L,
            maxRetryDelay = 1500L
        )
    }

    /**
     * При успешном результате (код 140) перезагружаем список
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 140 together with RESULT_OK triggers a reload; any other result is
        // ignored.
        if (requestCode == 140 && resultCode == Activity.RESULT_OK) {
            reloadChecklist()
            viewState.showEmptyState()
        }
    }

    /**
     * Пересборка списка
     */
    fun reloadChecklist() {
        loadChecklistOrders()
    }
}
