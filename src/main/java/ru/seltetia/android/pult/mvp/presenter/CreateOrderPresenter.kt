package ru.seltetia.android.pult.mvp.presenter

import android.content.Intent
import java.io.IOException
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONArray
import org.json.JSONObject
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.helper.LocationHelper
import unnamed.AccountManager
import unnamed.Address
import unnamed.ApiEndpoints
import unnamed.AppComponents
import unnamed.CreateOrderState
import unnamed.CreateOrderView
import unnamed.ErrorCatalog
import unnamed.FeatureFlags
import unnamed.HttpCall
import unnamed.Order
import unnamed.OrderHolder
import unnamed.PaymentMethod
import unnamed.PaymentMethodHelper
import unnamed.Place
import unnamed.RequestExecutor
import unnamed.ResponseParser
import unnamed.TypeLabelHelper
import unnamed.toGeoPoint

/**
 * A new order the driver makes for a client himself ([Mode.CREATE], from the menu), or a new route
 * for the order in progress ([Mode.EDIT], started with EXTRA_TYPE "TYPE_EDIT_ORDER" and
 * EXTRA_EDITING_ORDER). The route is a list of points: a point is set from the address search or
 * from the driver's position, can be removed (there is always at least one) and dragged to another
 * place; in an edited order the pickup point is kept. A new order also has a payment (possibly
 * split), a car class and car options ([CreateOrderState]). "Create" sends it to the server; the
 * order the server answers becomes one of the driver's orders.
 */
@InjectViewState
class CreateOrderPresenter : MvpPresenter<CreateOrderView>() {

    enum class Mode { CREATE, EDIT }

    /** In an edited order: FULL lets every point but the pickup change, DESTINATION only adds and removes stops. */
    enum class EditMode { FULL, DESTINATION }

    /** One point of the route; [place] is null until an address is chosen. */
    class RouteItem(val place: Address?, val isLocked: Boolean, val isRemovable: Boolean)

    enum class OptionType(val iconRes: Int, val titleRes: Int) {
        PAYMENT(R.drawable.ic_card_gray_40px, R.string.payment_type),
        CAR_CLASS(R.drawable.ic_car_taxi_22dp, R.string.type_auto),
        REQUIREMENTS(R.drawable.ic_feature_24dp, R.string.options)
    }

    class OptionItem(val type: OptionType, val text: String?, val isSelected: Boolean)

    /** A car option the client can ask for. */
    class Item(val id: Int, val name: String)

    companion object {
        const val EXTRA_TYPE = "EXTRA_TYPE"
        const val TYPE_EDIT_ORDER = "TYPE_EDIT_ORDER"
        const val EXTRA_EDITING_ORDER = "EXTRA_EDITING_ORDER"
        private const val MAX_POINTS = 10
    }

    private var mode = Mode.CREATE
    private var editMode = EditMode.FULL
    private var editingOrder: Order? = null
    private val route = ArrayList<RouteItem>()
    private val state = CreateOrderState()
    private var sending = false
    private var started = false

    fun onIntent(intent: Intent) {
        if (started) return
        started = true
        val order = if (intent.getStringExtra(EXTRA_TYPE) == TYPE_EDIT_ORDER) intent.getParcelableExtra<Order>(EXTRA_EDITING_ORDER) else null
        route.clear()
        if (order != null) {
            mode = Mode.EDIT
            editingOrder = order
            editMode = if (FeatureFlags.featureEnabled(FeatureFlags.FeatureFlag.FULL_ORDER_EDITING)) EditMode.FULL else EditMode.DESTINATION
            order.addresses.forEachIndexed { index, address ->
                val locked = index == 0 || editMode == EditMode.DESTINATION && index < order.addresses.size - 1
                route += RouteItem(address, locked, !locked)
            }
            if (route.size < 2) route += RouteItem(null, false, true)
            viewState.showTitle(R.string.edit_order_route)
        } else {
            mode = Mode.CREATE
            route += RouteItem(currentPlace(), false, true)
            route += RouteItem(null, false, true)
            state.getItems().clear()
            AppComponents.requiredOptions()?.forEach { state.getItems() += Item(it.id(), it.name()) }
            viewState.showTitle(R.string.create_order)
        }
        showRoute()
        showOptions()
    }

    private fun currentPlace(): Address? {
        val point = LocationHelper.lastLocation()?.toGeoPoint() ?: return null
        return Address(PultAddress.myLocation(), null, null, point)
    }

    private fun showRoute() {
        viewState.showRoute(ArrayList(route), mode, editMode, route.size < MAX_POINTS)
    }

    private fun showOptions() {
        if (mode == Mode.EDIT) {
            viewState.showOptions(emptyList())
            return
        }
        val payment1 = state.getPaymentType()
        val payment2 = state.getDeliveryType()
        val paymentText = PaymentMethodHelper.getPaymentLabel(payment1) +
            if (payment2 != PaymentMethod.UNKNOWN) " + " + PaymentMethodHelper.getPaymentLabel(payment2) else ""
        val className = TypeLabelHelper.typeNameById(state.getTimeLimit())
        val selected = state.getItems().filter { it.id in state.getSelectedIds() }.joinToString(", ") { it.name }
        val options = ArrayList<OptionItem>()
        options += OptionItem(OptionType.PAYMENT, paymentText, true)
        options += OptionItem(OptionType.CAR_CLASS, className, className.isNotEmpty())
        if (state.getItems().isNotEmpty()) options += OptionItem(OptionType.REQUIREMENTS, selected, selected.isNotEmpty())
        viewState.showOptions(options)
    }

    fun onRouteClick(position: Int) {
        val item = route.getOrNull(position) ?: return
        if (item.isLocked) return
        viewState.openAddressSearch(position)
    }

    /** The address search returned a place for the point at [position] (past the end: a new point). */
    fun onPlaceSelected(position: Int, place: Place) {
        val address = Address(place.title, place.address, null, place.location)
        if (position in route.indices) {
            val old = route[position]
            if (old.isLocked) return
            route[position] = RouteItem(address, false, old.isRemovable)
        } else if (route.size < MAX_POINTS) {
            route += RouteItem(address, false, true)
        }
        showRoute()
    }

    /** The point becomes the driver's position. */
    fun onLocationClick(position: Int) {
        val item = route.getOrNull(position) ?: return
        if (item.isLocked) return
        val place = currentPlace()
        if (place == null) {
            viewState.showError(ErrorCatalog.EDIT_ORDER_CANNOT_DETECT_LOCATION)
            return
        }
        route[position] = RouteItem(place, false, item.isRemovable)
        showRoute()
    }

    fun onDeleteClick(position: Int) {
        val item = route.getOrNull(position) ?: return
        if (!item.isRemovable || route.size <= 1) return
        route.removeAt(position)
        showRoute()
    }

    fun onAddPointClick() {
        if (route.size >= MAX_POINTS) return
        route += RouteItem(null, false, true)
        showRoute()
        viewState.openAddressSearch(route.size - 1)
    }

    /** A dragged point passed another one; locked points stay where they are. */
    fun onRowMoved(fromPosition: Int, toPosition: Int) {
        if (fromPosition !in route.indices || toPosition !in route.indices) return
        if (route[fromPosition].isLocked || route[toPosition].isLocked) return
        val moved = route.removeAt(fromPosition)
        route.add(toPosition, moved)
    }

    /** The drag ended: the points are shown in their new order. */
    fun onDragFinished() = showRoute()

    fun onOptionClick(type: OptionType) {
        when (type) {
            OptionType.PAYMENT -> viewState.openPaymentMethod(
                state.getPaymentType().getId(),
                if (state.getDeliveryType() != PaymentMethod.UNKNOWN) state.getDeliveryType().getId() else -1,
                state.getDiscount()
            )
            OptionType.CAR_CLASS -> viewState.showClassPicker(state.getTimeLimit())
            OptionType.REQUIREMENTS -> viewState.showRequirements(
                state.getItems().map { it.name },
                BooleanArray(state.getItems().size) { state.getItems()[it].id in state.getSelectedIds() }
            )
        }
    }

    fun onPaymentSelected(payment1: Int, payment2: Int, payment2Price: Int) {
        state.setPaymentType(PaymentMethod.byId(payment1))
        state.setDeliveryType(if (payment2 == -1) PaymentMethod.UNKNOWN else PaymentMethod.byId(payment2))
        if (payment2 != -1) state.setDiscount(payment2Price)
        showOptions()
    }

    fun onClassSelected(classId: Int) {
        state.setTimeLimit(classId)
        showOptions()
    }

    fun onRequirementsSelected(checked: BooleanArray) {
        state.getSelectedIds().clear()
        state.getItems().forEachIndexed { index, item -> if (checked.getOrElse(index) { false }) state.getSelectedIds() += item.id }
        showOptions()
    }

    /** "Create" (or "save" for an edited route). */
    fun onSubmit() {
        if (sending) return
        val points = route.mapNotNull { it.place }
        if (route.firstOrNull()?.place == null || points.isEmpty()) {
            viewState.showError(ErrorCatalog.CREATE_ORDER_SET_FIRST_ADDRESS)
            return
        }
        val addresses = JSONArray()
        points.forEach { addresses.put(it.toJson()) }
        val order = editingOrder
        val call = if (mode == Mode.EDIT && order != null) {
            if (points.map { it.toString() } == order.addresses.map { it.toString() }) {
                viewState.showError(ErrorCatalog.EDIT_ORDER_NO_CHANGES)
                return
            }
            ApiEndpoints.Orders.editRoute(order.id, addresses.toString())
        } else {
            ApiEndpoints.Orders.create(
                addresses.toString(),
                state.getPaymentType().getId(),
                if (state.getDeliveryType() != PaymentMethod.UNKNOWN) state.getDeliveryType().getId() else -1,
                state.getDiscount(),
                state.getTimeLimit(),
                state.getSelectedIds().sorted().joinToString(",")
            )
        }
        sending = true
        viewState.showProgress()
        RequestExecutor.execute(call, { json: JSONObject ->
            sending = false
            viewState.hideProgress()
            if (json.optInt("status") == 1) {
                json.optJSONObject("order")?.let { OrderHolder.update(Order.fromJson(it)) }
                viewState.close()
            } else {
                viewState.showError(ResponseParser.errorInfo(json))
            }
        }, { _: HttpCall, _: IOException? ->
            sending = false
            viewState.hideProgress()
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        })
    }

    /** The name of the point set from the driver's position. */
    private object PultAddress {
        fun myLocation(): String =
            ru.seltetia.android.pult.application.PultApp.applicationContext?.getString(R.string.my_location).orEmpty()
    }
}
