/*
 * Moxy view contract in which commands are by default kept, one per method, for replay to a
 * re-attached view. Showing the empty state is skipped instead, and closing the dialog is replayed
 * once only.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

import ru.seltetia.android.pult.ui.activity.MainActivity

@StateStrategyType(AddToEndSingleStrategy::class)
interface PultView : MvpView {
    @StateStrategyType(SkipStrategy::class)
    fun showEmptyState()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeDialog()

    @AddToEndSingle
    fun showFragment(fragment: MainActivity.Tab, text: String)
}
