/*
 * A balance operation that groups child operations under a title, passing zero for the three
 * numeric base-class arguments.
 */
package unnamed

import java.util.Calendar
import ru.seltetia.android.pult.mvp.presenter.BalancePresenter

class OperationGroup(type: BalancePresenter.BalanceFilter, operationDate: Calendar,
                     val title: String, val children: List<BalanceOperation>)
	: BalanceOperation(type, operationDate, 0, 0, 0)
