package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The drivers-queue card over the map tab (MapOverlayDriversQueueFragment) as
 * MapOverlayDriversQueuePresenter drives it: the queue's name and the driver's places, whether the
 * queue is handing out orders now, a placeholder while the driver is not in it, and the countdown
 * until the queue moves.
 */
interface DriversQueueOverlayView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateQueue(name: String, positions: DriverPositions.PositionsUpdate)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "DriversQueueOverlayView_active")
    fun setQueueActive()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "DriversQueueOverlayView_active")
    fun setQueueInactive()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "DriversQueueOverlayView_placeholder")
    fun showPlaceholder()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "DriversQueueOverlayView_placeholder")
    fun hidePlaceholder()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setTimer(sec: Long)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "DriversQueueOverlayView_timer")
    fun showTimer()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "DriversQueueOverlayView_timer")
    fun hideTimer()
}
