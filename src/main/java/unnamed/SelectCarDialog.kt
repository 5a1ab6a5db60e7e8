/*
 * Fetches the driver's cars, lists them with the current car preselected, and sends the chosen
 * car's id back. show starts the chain, showCars builds a fresh list dialog each time, and select
 * handles the server's answer. The cars field is shared: the list dialog and its button both read
 * it, and only a successful list answer replaces it.
 */
package unnamed

import android.content.Context
import ru.citymobil.cargo.R

/**
 * Choosing which of the driver's cars to work on (driver profile, "change car" for profiles without
 * car registration): the cars come from api/driver_cars, the choice goes to api/driver_car_select;
 * once the server took it, the car class is stored and ON_NEW_CAR_SELECTED tells the profile
 * screens to reload the driver.
 */
class SelectCarDialog(private val context: Context) : Showable {

    private class Car(val id: Long, val name: String, val typeAuto: Int, val selected: Boolean)

    private var dialog: SortDialog? = null
    private var cars: List<Car> = emptyList()

    override val isShowing: Boolean
        get() = dialog?.isShowing ?: false

    override fun show() {
        RequestExecutor.execute(ApiEndpoints.DriverCars.list(), { json ->
            if (json.optInt("status") == 1) {
                val array = json.optJSONArray("cars")
                // Array entries that are not JSON objects are skipped, so indexes in cars match
                // the dialog items, not the server array. Example: name "Lada" with number "A123"
                // becomes "Lada (A123)"; an empty number leaves "Lada".
                cars = if (array == null) emptyList() else (0 until array.length()).mapNotNull { i ->
                    array.optJSONObject(i)?.let {
                        val number = it.optString("number")
                        Car(it.optLong("id"), it.optString("name") + if (number.isNotEmpty()) " ($number)" else "",
                                it.optInt("type_auto", -1), it.optInt("selected") == 1)
                    }
                }
                if (cars.isEmpty()) ToastHelper.showError(context, ErrorCatalog.CHOICE_CAR_NO_CARS_AVAILABLE) else showCars()
            } else {
                ToastHelper.showError(context, ResponseParser.errorInfo(json))
            }
        }, { _, _ -> ToastHelper.showError(context, ErrorCatalog.ERROR_CODE_103) })
    }

    private fun showCars() {
        // Closes any list still open from an earlier show, so only one is on screen.
        dialog?.dismiss()
        dialog = SortDialog.builder(context)
                .title(R.string.select_car_title)
                .items(cars.map { it.name })
                .negativeButton(R.string.action_cancel)
                .positiveButton(R.string.action_select) {
                    // With no selection the index is -1, getOrNull gives null, and no request is
                    // sent.
                    cars.getOrNull(dialog?.selectedIndex() ?: -1)?.let { select(it) }
                }
                .create()
        // Preselects the first car flagged selected; if none is flagged, nothing is preselected.
        cars.indexOfFirst { it.selected }.takeIf { it >= 0 }?.let { dialog?.select(it) }
        dialog?.show()
    }

    private fun select(car: Car) {
        RequestExecutor.execute(ApiEndpoints.DriverCars.select(car.id), { json ->
            if (json.optInt("status") == 1) {
                // Falls back to the car's own type_auto; -1, when both are missing, skips storing
                // it.
                val typeAuto = json.optInt("auto_type", car.typeAuto)
                if (typeAuto >= 0) Preferences.putInt("DRIVER_AUTO_TYPE", typeAuto)
                EventBus.post(RequestType.ON_NEW_CAR_SELECTED, SuccessResponse(1))
            } else {
                ToastHelper.showError(context, ResponseParser.errorInfo(json))
            }
        }, { _, _ -> ToastHelper.showError(context, ErrorCatalog.ERROR_CODE_103) })
    }

    override fun dismiss() {
        dialog?.dismiss()
    }
}
