/*
 * Records one balance change: filter type, date, amount, and the balances before and after it.
 */
package unnamed

import java.util.Calendar

import ru.seltetia.android.pult.mvp.presenter.BalancePresenter

open class BalanceOperation(
    val type: BalancePresenter.BalanceFilter,
    val operationDate: Calendar,
    val amount: Int,
    val newBalance: Int,
    val prevBalance: Int
)
