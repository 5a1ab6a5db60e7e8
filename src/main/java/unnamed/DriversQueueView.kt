package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The drivers-queue screen (DriversQueueDetailingActivity) as DriversQueueDetailingPresenter drives
 * it: the driver's places, the queue filtered by the driver's filter, the filter dialog.
 */
interface DriversQueueView : MvpView {

    /** The drivers shown, in queue order; [selected] is the driver's own row (-1: none). */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showList(list: List<DriverQueue>, showAll: Boolean, selected: Int)

    /** The driver's places in the queue, one per car class. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPositions(positions: DriverPositions.PositionsUpdate)

    /** The filter in effect. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showFilter(filter: TypeOptionState)

    /** Opens the filter dialog for the driver's own classes and options. */
    @StateStrategyType(SkipStrategy::class)
    fun showSelected(item: DriverQueue, filter: TypeOptionState)

    /** There is no queue any more: the screen closes. */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()
}
