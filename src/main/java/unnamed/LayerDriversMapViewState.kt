/*
 * Records each LayerDriversMapView call as a command and forwards it to every attached view,
 * queuing it first so that a view attached later has the stored state replayed. The filter button
 * and the progress indicator each keep one show-or-hide entry through a shared tag, and the
 * type-auto name and the driver list keep only their latest value. Cluster clears, type-auto ids
 * and bounds are delivered only live and never replayed.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [LayerDriversMapView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class LayerDriversMapViewState : MvpViewState<LayerDriversMapView>(), LayerDriversMapView {

    /**
     * The list is queued by AddToEndSingleStrategy, which drops the earlier ShowDriversCommand, so
     * a reattached view gets only the newest drivers.
     */
    override fun showDrivers(drivers: MutableList<MapDriver>) {
        val command = ShowDriversCommand(drivers)
        viewCommands.beforeApply(command)
        // beforeApply comes before this return, so the queue is updated even when no view is
        // attached.
        if (hasNotView()) return
        for (view in views) view.showDrivers(drivers)
        viewCommands.afterApply(command)
    }

    inner class ShowDriversCommand(val drivers: MutableList<MapDriver>) : ViewCommand<LayerDriversMapView>("showDrivers", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LayerDriversMapView) = mvpView.showDrivers(drivers)
    }

    /**
     * With SkipStrategy a clear made while no view is attached is lost, and a view attached later
     * still gets the last queued showDrivers list.
     */
    override fun clearClusters() {
        val command = ClearClustersCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.clearClusters()
        viewCommands.afterApply(command)
    }

    inner class ClearClustersCommand() : ViewCommand<LayerDriversMapView>("clearClusters", SkipStrategy::class.java) {
        override fun apply(mvpView: LayerDriversMapView) = mvpView.clearClusters()
    }

    override fun showFilterButton() {
        val command = ShowFilterButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showFilterButton()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideFilterButtonCommand, so showFilterButton followed by
     * hideFilterButton leaves just the hide queued.
     */
    inner class ShowFilterButtonCommand() : ViewCommand<LayerDriversMapView>("LayerDriversMapView_filter_typeauto_filter_button", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: LayerDriversMapView) = mvpView.showFilterButton()
    }

    override fun hideFilterButton() {
        val command = HideFilterButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideFilterButton()
        viewCommands.afterApply(command)
    }

    inner class HideFilterButtonCommand() : ViewCommand<LayerDriversMapView>("LayerDriversMapView_filter_typeauto_filter_button", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: LayerDriversMapView) = mvpView.hideFilterButton()
    }

    override fun showTypeAutoName(typeAutoId: Int) {
        val command = ShowTypeAutoNameCommand(typeAutoId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showTypeAutoName(typeAutoId)
        viewCommands.afterApply(command)
    }

    /**
     * No other command uses this tag, so it keeps a single entry: calls with ids 3 then 5 leave
     * only ShowTypeAutoNameCommand(5) to replay.
     */
    inner class ShowTypeAutoNameCommand(val typeAutoId: Int) : ViewCommand<LayerDriversMapView>("LayerDriversMapView_filter_typeauto_name", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: LayerDriversMapView) = mvpView.showTypeAutoName(typeAutoId)
    }

    override fun showTypeAutoId(typeAutoId: Int) {
        val command = ShowTypeAutoIdCommand(typeAutoId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showTypeAutoId(typeAutoId)
        viewCommands.afterApply(command)
    }

    /**
     * Unlike the name, the id goes out only to views attached at the time of the call and is not
     * replayed.
     */
    inner class ShowTypeAutoIdCommand(val typeAutoId: Int) : ViewCommand<LayerDriversMapView>("showTypeAutoId", SkipStrategy::class.java) {
        override fun apply(mvpView: LayerDriversMapView) = mvpView.showTypeAutoId(typeAutoId)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideProgressCommand; whichever of show and hide came later is the one
     * replayed.
     */
    inner class ShowProgressCommand() : ViewCommand<LayerDriversMapView>("LayerDriversMapView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: LayerDriversMapView) = mvpView.showProgress()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() : ViewCommand<LayerDriversMapView>("LayerDriversMapView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: LayerDriversMapView) = mvpView.hideProgress()
    }

    /**
     * Only views attached now fit the map to these bounds; bounds sent while no view is attached
     * are lost.
     */
    override fun showBounds(bound: List<GeoPoint>) {
        val command = ShowBoundsCommand(bound)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showBounds(bound)
        viewCommands.afterApply(command)
    }

    inner class ShowBoundsCommand(val bound: List<GeoPoint>) : ViewCommand<LayerDriversMapView>("showBounds", SkipStrategy::class.java) {
        override fun apply(mvpView: LayerDriversMapView) = mvpView.showBounds(bound)
    }
}
