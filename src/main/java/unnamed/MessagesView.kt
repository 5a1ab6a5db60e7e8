/*
 * Declares the commands a presenter sends to the messages screen, with state strategies that
 * decide what is replayed to a view that reattaches. The interface default keeps only the latest
 * call of each method; methods sharing a tag keep only the latest call among them, so select mode,
 * toolbar and tabs each replay as one state. Skip-strategy calls reach only an attached view and
 * are never replayed.
 */
package unnamed

import java.util.HashSet
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MessagesView : MvpView {
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "MessagesView_select_mode")
    fun enterSelectMode()

    @AddToEndSingle
    fun showSelectedCount(size: Int)

    @AddToEndSingle
    fun clearSelection()

    @StateStrategyType(value = SkipStrategy::class)
    fun showMessageById(id: Int)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "MessagesView_toolbar")
    fun showToolbar()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "MessagesView_select_mode")
    fun exitSelectMode()

    @AddToEndSingle
    fun setSelectedIds(ids: HashSet<Long>)

    @StateStrategyType(value = SkipStrategy::class)
    fun showMessage(message: NotificationItem)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "MessagesView_tabs")
    fun showTabs()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "MessagesView_tabs")
    fun hideTabs()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "MessagesView_toolbar")
    fun hideToolbar()
}
