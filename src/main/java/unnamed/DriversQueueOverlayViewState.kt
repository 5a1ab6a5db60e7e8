/*
 * Records each DriversQueueOverlayView call as a command, stores or replaces it by its strategy,
 * forwards it to every attached view and then calls afterApply. The card's queue content and the
 * timer value each keep their latest command. The active, placeholder and timer switches are each
 * a show/hide pair sharing one tag, so a view attached later gets the latest call of each pair.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy

/**
 * Moxy view state of [DriversQueueOverlayView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class DriversQueueOverlayViewState : MvpViewState<DriversQueueOverlayView>(), DriversQueueOverlayView {

    override fun updateQueue(name: String, positions: DriverPositions.PositionsUpdate) {
        val command = UpdateQueueCommand(name, positions)
        viewCommands.beforeApply(command)
        // With no view attached, beforeApply has already stored the command, so the early return
        // only skips forwarding and afterApply.
        if (hasNotView()) return
        for (view in views) view.updateQueue(name, positions)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy removes the previous UpdateQueueCommand, so only the last name and
     * positions are replayed.
     */
    inner class UpdateQueueCommand(val name: String, val positions: DriverPositions.PositionsUpdate) : ViewCommand<DriversQueueOverlayView>("updateQueue", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: DriversQueueOverlayView) = mvpView.updateQueue(name, positions)
    }

    override fun setQueueActive() {
        val command = SetQueueActiveCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setQueueActive()
        viewCommands.afterApply(command)
    }

    /**
     * Shares the tag DriversQueueOverlayView_active with SetQueueInactiveCommand.
     * AddToEndSingleTagStrategy removes whichever of the two is stored before adding this one, so
     * active then inactive leaves only inactive to replay.
     */
    inner class SetQueueActiveCommand() : ViewCommand<DriversQueueOverlayView>("DriversQueueOverlayView_active", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: DriversQueueOverlayView) = mvpView.setQueueActive()
    }

    override fun setQueueInactive() {
        val command = SetQueueInactiveCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setQueueInactive()
        viewCommands.afterApply(command)
    }

    inner class SetQueueInactiveCommand() : ViewCommand<DriversQueueOverlayView>("DriversQueueOverlayView_active", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: DriversQueueOverlayView) = mvpView.setQueueInactive()
    }

    override fun showPlaceholder() {
        val command = ShowPlaceholderCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPlaceholder()
        viewCommands.afterApply(command)
    }

    /**
     * ShowPlaceholderCommand and HidePlaceholderCommand share one tag, so the stored placeholder
     * state is always the latest of the two calls.
     */
    inner class ShowPlaceholderCommand() : ViewCommand<DriversQueueOverlayView>("DriversQueueOverlayView_placeholder", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: DriversQueueOverlayView) = mvpView.showPlaceholder()
    }

    override fun hidePlaceholder() {
        val command = HidePlaceholderCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hidePlaceholder()
        viewCommands.afterApply(command)
    }

    inner class HidePlaceholderCommand() : ViewCommand<DriversQueueOverlayView>("DriversQueueOverlayView_placeholder", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: DriversQueueOverlayView) = mvpView.hidePlaceholder()
    }

    override fun setTimer(sec: Long) {
        // sec is captured now and replayed unchanged, so a view attached ten seconds later still
        // gets this value until the next setTimer call.
        val command = SetTimerCommand(sec)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setTimer(sec)
        viewCommands.afterApply(command)
    }

    /**
     * Replaced by class, not by the timer tag, so it lives beside the show/hide switch. For
     * example, showTimer, setTimer(30), hideTimer, setTimer(29) leaves hideTimer then
     * setTimer(29), and a later view receives them in that order.
     */
    inner class SetTimerCommand(val sec: Long) : ViewCommand<DriversQueueOverlayView>("setTimer", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: DriversQueueOverlayView) = mvpView.setTimer(sec)
    }

    override fun showTimer() {
        val command = ShowTimerCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showTimer()
        viewCommands.afterApply(command)
    }

    inner class ShowTimerCommand() : ViewCommand<DriversQueueOverlayView>("DriversQueueOverlayView_timer", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: DriversQueueOverlayView) = mvpView.showTimer()
    }

    override fun hideTimer() {
        val command = HideTimerCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideTimer()
        viewCommands.afterApply(command)
    }

    /**
     * Uses the same tag as ShowTimerCommand, so hideTimer after showTimer removes the stored show
     * and the timer stays hidden on replay.
     */
    inner class HideTimerCommand() : ViewCommand<DriversQueueOverlayView>("DriversQueueOverlayView_timer", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: DriversQueueOverlayView) = mvpView.hideTimer()
    }
}
