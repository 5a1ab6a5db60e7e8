/*
 * Extends BalanceOperation with an optional note and passes the other five values straight to the
 * parent constructor.
 */
package unnamed

import java.util.Calendar
import ru.seltetia.android.pult.mvp.presenter.BalancePresenter

open class BalanceOperation2 : BalanceOperation {
    val note: String?

    constructor(
        type: BalancePresenter.BalanceFilter,
        operation_date: Calendar,
        amount: Int,
        new_balance: Int,
        prev_balance: Int,
        note: String?
    ) : super(type, operation_date, amount, new_balance, prev_balance) {
        this.note = note
    }
}
