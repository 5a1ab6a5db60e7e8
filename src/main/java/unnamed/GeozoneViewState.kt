/*
 * Stands between the geozone presenter and its views. Each GeozoneView call becomes a command
 * object, is recorded in viewCommands according to its strategy, and is then applied to every
 * attached view. When no view is attached, the method returns right after recording. Kept commands
 * are then replayed when a view attaches later, while SkipStrategy commands are lost. Every method
 * follows the same beforeApply, apply, afterApply order, and the strategy class and tag on each
 * command decide what the queue keeps.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [GeozoneView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class GeozoneViewState : MvpViewState<GeozoneView>(), GeozoneView {

    /**
     * beforeApply must run before the view check, because it puts the command in the queue for
     * views that attach later; the early return only skips applying it and afterApply.
     */
    override fun hideFullscreenProgress() {
        val command = HideFullscreenProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideFullscreenProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Shares the tag GeozoneView_fullscreen_progress with ShowFullscreenProgressCommand. Under
     * AddToEndSingleTagStrategy a hide therefore removes a queued show, and only the latest state
     * of the overlay is replayed.
     */
    inner class HideFullscreenProgressCommand() : ViewCommand<GeozoneView>("GeozoneView_fullscreen_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GeozoneView) = mvpView.hideFullscreenProgress()
    }

    override fun showFullscreenProgress() {
        val command = ShowFullscreenProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showFullscreenProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowFullscreenProgressCommand() : ViewCommand<GeozoneView>("GeozoneView_fullscreen_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GeozoneView) = mvpView.showFullscreenProgress()
    }

    override fun showShiftOpenedError() {
        val command = ShowShiftOpenedErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showShiftOpenedError()
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps one command of this class, moved to the end of the queue, so a
     * view that attaches again sees this error once more.
     */
    inner class ShowShiftOpenedErrorCommand() : ViewCommand<GeozoneView>("showShiftOpenedError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GeozoneView) = mvpView.showShiftOpenedError()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy keeps nothing in the queue, so an error raised while no view is attached is
     * never shown.
     */
    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<GeozoneView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: GeozoneView) = mvpView.showError(error)
    }

    override fun showErrorDialog() {
        val command = ShowErrorDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorDialog()
        viewCommands.afterApply(command)
    }

    /**
     * Also skipped, so the dialog reaches only the views attached at the time of the call.
     */
    inner class ShowErrorDialogCommand() : ViewCommand<GeozoneView>("showErrorDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: GeozoneView) = mvpView.showErrorDialog()
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoading()
        viewCommands.afterApply(command)
    }

    /**
     * Paired with HideLoadingCommand by the GeozoneView_progress tag, which differs from the
     * fullscreen progress tag, so the two indicators are replayed independently; for example,
     * showLoading followed by hideFullscreenProgress leaves both commands in the queue.
     */
    inner class ShowLoadingCommand() : ViewCommand<GeozoneView>("GeozoneView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GeozoneView) = mvpView.showLoading()
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoading()
        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand() : ViewCommand<GeozoneView>("GeozoneView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GeozoneView) = mvpView.hideLoading()
    }

    override fun setSelectedGeozone(position: Int) {
        val command = SetSelectedGeozoneCommand(position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setSelectedGeozone(position)
        viewCommands.afterApply(command)
    }

    /**
     * A newer SetSelectedGeozoneCommand replaces the queued one, so only the last position is
     * replayed.
     */
    inner class SetSelectedGeozoneCommand(val position: Int) : ViewCommand<GeozoneView>("setSelectedGeozone", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GeozoneView) = mvpView.setSelectedGeozone(position)
    }

    override fun showGeozone(points: ArrayList<GeoPoint>) {
        val command = ShowGeozoneCommand(points)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showGeozone(points)
        viewCommands.afterApply(command)
    }

    /**
     * The command holds the caller's list itself, so changes made to that list after the call show
     * up when the command is replayed.
     */
    inner class ShowGeozoneCommand(val points: ArrayList<GeoPoint>) : ViewCommand<GeozoneView>("showGeozone", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GeozoneView) = mvpView.showGeozone(points)
    }

    override fun showPoints(points: ArrayList<GeoPoint>) {
        val command = ShowPointsCommand(points)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPoints(points)
        viewCommands.afterApply(command)
    }

    /**
     * Being a different command class from ShowGeozoneCommand, the point markers keep their own
     * last command beside the outline's.
     */
    inner class ShowPointsCommand(val points: ArrayList<GeoPoint>) : ViewCommand<GeozoneView>("showPoints", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GeozoneView) = mvpView.showPoints(points)
    }

    override fun showLowRatingMessage(minApRating: Int, geozoneEnabledNow: Boolean) {
        val command = ShowLowRatingMessageCommand(minApRating, geozoneEnabledNow)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLowRatingMessage(minApRating, geozoneEnabledNow)
        viewCommands.afterApply(command)
    }

    /**
     * Both arguments travel in the command, so a replay repeats the same message with the same
     * rating and enabled flag.
     */
    inner class ShowLowRatingMessageCommand(val minApRating: Int, val geozoneEnabledNow: Boolean) : ViewCommand<GeozoneView>("showLowRatingMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GeozoneView) = mvpView.showLowRatingMessage(minApRating, geozoneEnabledNow)
    }

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.close()
        viewCommands.afterApply(command)
    }

    /**
     * Stays in the queue, so a view that attaches after close is asked to close again.
     */
    inner class CloseCommand() : ViewCommand<GeozoneView>("close", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GeozoneView) = mvpView.close()
    }

    override fun showBounds(bound: List<GeoPoint>) {
        val command = ShowBoundsCommand(bound)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showBounds(bound)
        viewCommands.afterApply(command)
    }

    /**
     * Only the last bounds sent are kept and replayed, held by reference like the point lists.
     */
    inner class ShowBoundsCommand(val bound: List<GeoPoint>) : ViewCommand<GeozoneView>("showBounds", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GeozoneView) = mvpView.showBounds(bound)
    }
}
