/*
 * Holds the mutable choices for an order being created: items, selected ids, quantity, discount,
 * time limit, and payment and delivery methods. Access is plain getters and setters with no
 * synchronization. getItems and getSelectedIds return the backing collections themselves, so
 * callers change the state in place.
 */
package unnamed

import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet

import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter

class CreateOrderState {

    private val items = ArrayList<CreateOrderPresenter.Item>()

    private var quantity = 0

    private var discount = 0

    /**
     * Starts from AccountManager.driverAutoType and changes only through setTimeLimit.
     */
    private var timeLimit = AccountManager.driverAutoType

    private val selectedIds = HashSet<Int>()

    private var paymentType = PaymentMethod.CASH

    private var deliveryType = PaymentMethod.UNKNOWN

    /**
     * Five minutes past whatever Session.currentCalendar() returns; apply shifts that returned
     * instance and hands it back.
     */
    fun deadline(): Calendar {
        return Session.currentCalendar().apply {
            add(Calendar.MINUTE, 5)
        }
    }

    fun setPaymentType(paymentType: PaymentMethod) {
        this.paymentType = paymentType
    }

    fun setDeliveryType(type: PaymentMethod) {
        deliveryType = type

        // Setting UNKNOWN also clears discount to 0, while any other delivery type keeps the
        // current discount.
        if (deliveryType == PaymentMethod.UNKNOWN) {
            discount = 0
        }
    }

    fun getItems() = items

    fun getQuantity() = quantity

    fun getSelectedIds() = selectedIds

    fun getPaymentType() = paymentType

    fun getDeliveryType() = deliveryType

    fun getDiscount() = discount

    fun getTimeLimit() = timeLimit

    fun setQuantity(quantity: Int) {
        this.quantity = quantity
    }

    fun setDiscount(discount: Int) {
        this.discount = discount
    }

    fun setTimeLimit(timeLimit: Int) {
        this.timeLimit = timeLimit
    }
}
