package unnamed

import android.content.Context
import ru.citymobil.cargo.R

/**
 * "You arrived?" over other apps while the driver drives to the client; a tap tells the server
 * he arrived (the error is shown when it refuses).
 */
class ArrivalOverlay(context: Context) : OrderOverlay(context, "ArrivalOverlay") {

    init {
        val address = OrderHolder.getCurrentOrder()?.addresses?.firstOrNull()?.address.orEmpty()
        setTexts(context.getString(R.string.question_you_arrived), address)
    }

    override fun onTap() {
        DriverStatusManager.setStatus(DriverStatus.ARRIVED) { success, error ->
            if (success) dismiss() else ToastHelper.showError(context, error ?: ErrorCatalog.ERROR_CODE_100)
        }
    }
}
