package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

/**
 * Card payment through a payment-terminal app on the driver's phone (LifePay, Tap2Go) for an order
 * the client pays by card in the car. A terminal is offered only when its app is installed (it
 * answers the terminal's payment action); the app is started with the order id and the amount.
 */
object PaymentLauncher {

    const val EXTRA_ORDER_ID = "EXTRA_ORDER_ID"
    const val EXTRA_AMOUNT = "EXTRA_AMOUNT"

    /** The terminal apps and the action each one answers. */
    enum class PayMethod(val action: String) {
        LIFEPAY("ru.lifepay.action.PAYMENT"),
        TAP2GO("ru.tap2go.action.PAYMENT")
    }

    /** The order is paid by card in the car (for the first or the second part of the price). */
    @JvmStatic
    fun isCardInCar(order: Order): Boolean =
        order.getStatusA() == PaymentMethod.CARD_IN_CAR || order.getStatusB() == PaymentMethod.CARD_IN_CAR

    /** The terminals whose apps are installed. */
    @JvmStatic
    fun availablePayMethods(context: Context): List<PayMethod> =
        PayMethod.values().filter { method ->
            context.packageManager.queryIntentActivities(Intent(method.action), 0).isNotEmpty()
        }

    /** The amount paid by card: the card part of the price when there is one, else the order price. */
    @JvmStatic
    fun cardAmount(order: Order): Int = if (order.cardPrice > 0) order.cardPrice else order.price

    /**
     * Starts the terminal app for the order; false (and an error shown) when it is not installed.
     */
    @JvmStatic
    fun launch(activity: Activity, method: PayMethod, order: Order): Boolean {
        val intent = Intent(method.action)
            .putExtra(EXTRA_ORDER_ID, order.id)
            .putExtra(EXTRA_AMOUNT, cardAmount(order))
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            ToastHelper.showError(activity, ErrorCatalog.ERROR_APP_NOT_FOUND)
            false
        }
    }
}
