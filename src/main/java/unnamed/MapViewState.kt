/*
 * Turns each call from the map presenter into a stored command and passes it on to the map views.
 * Every override follows the same order: build the command, let viewCommands.beforeApply file it
 * under the strategy class the command carries, stop if no view is attached, or else call each
 * attached view directly and finish with afterApply. Commands that a strategy keeps are replayed
 * to a view when it attaches, so a recreated map tab still gets the latest state. The stored queue
 * goes by the strategy class and tag given to each ViewCommand here, not by the annotations on
 * MapView.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [MapView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class MapViewState : MvpViewState<MapView>(), MapView {

    /**
     * Example of the shared flow: with no view attached, setLayersActive(true) and then
     * setLayersActive(false) leave one command, false, in the queue, because
     * AddToEndSingleStrategy drops the earlier command of the same class. A view that attaches
     * later gets only false on replay.
     */
    override fun setLayersActive(flag: Boolean) {
        val command = SetLayersActiveCommand(flag)
        // beforeApply runs before the view check, so the command is filed even when no view can
        // take it now.
        viewCommands.beforeApply(command)
        // With no view attached the method returns before afterApply, and the stored command is
        // applied later, when a view attaches.
        if (hasNotView()) return
        // Live views are called with the arguments exactly as passed; the command object itself is
        // used only for replay.
        for (view in views) view.setLayersActive(flag)
        viewCommands.afterApply(command)
    }

    /**
     * Each command is an inner class, so it holds a reference to this view state as well as its
     * argument. The name passed to ViewCommand is the command's tag.
     */
    inner class SetLayersActiveCommand(val flag: Boolean) : ViewCommand<MapView>("setLayersActive", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.setLayersActive(flag)
    }

    override fun setTrafficEnabled(enabled: Boolean) {
        val command = SetTrafficEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setTrafficEnabled(enabled)
        viewCommands.afterApply(command)
    }

    inner class SetTrafficEnabledCommand(val enabled: Boolean) : ViewCommand<MapView>("setTrafficEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.setTrafficEnabled(enabled)
    }

    /**
     * points is kept by reference inside the command, so if the caller changes the array after
     * this call, the changed array is what gets replayed.
     */
    override fun zoomOn(type: MapCameraTracker.Type, points: Array<GeoPoint>?) {
        val command = ZoomOnCommand(type, points)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.zoomOn(type, points)
        viewCommands.afterApply(command)
    }

    inner class ZoomOnCommand(val type: MapCameraTracker.Type, val points: Array<GeoPoint>?) : ViewCommand<MapView>("zoomOn", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.zoomOn(type, points)
    }

    override fun moveToLocation(loc: GeoPoint, zoom: Float) {
        val command = MoveToLocationCommand(loc, zoom)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.moveToLocation(loc, zoom)
        viewCommands.afterApply(command)
    }

    inner class MoveToLocationCommand(val loc: GeoPoint, val zoom: Float) : ViewCommand<MapView>("moveToLocation", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.moveToLocation(loc, zoom)
    }

    /**
     * Only the last marker move is kept. A view that attaches after several moves is replayed one
     * move, from prevLoc to curLoc over duration, not the whole path.
     */
    override fun moveCarMarker(curLoc: GeoPoint?, prevLoc: GeoPoint?, duration: Long, moveAnyway: Boolean) {
        val command = MoveCarMarkerCommand(curLoc, prevLoc, duration, moveAnyway)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.moveCarMarker(curLoc, prevLoc, duration, moveAnyway)
        viewCommands.afterApply(command)
    }

    inner class MoveCarMarkerCommand(val curLoc: GeoPoint?, val prevLoc: GeoPoint?, val duration: Long, val moveAnyway: Boolean) : ViewCommand<MapView>("moveCarMarker", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.moveCarMarker(curLoc, prevLoc, duration, moveAnyway)
    }

    /**
     * Under SkipStrategy, beforeApply stores nothing. A reset made while no view is attached is
     * therefore dropped and never reaches a later view.
     */
    override fun reset() {
        val command = ResetCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.reset()
        viewCommands.afterApply(command)
    }

    inner class ResetCommand() : ViewCommand<MapView>("reset", SkipStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.reset()
    }

    /**
     * setMapType is also a skip command, so it reaches only the views attached at the moment of
     * the call.
     */
    override fun setMapType(type: MapCameraTracker.Type) {
        val command = SetMapTypeCommand(type)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setMapType(type)
        viewCommands.afterApply(command)
    }

    inner class SetMapTypeCommand(val type: MapCameraTracker.Type) : ViewCommand<MapView>("setMapType", SkipStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.setMapType(type)
    }

    override fun showLayersButton() {
        val command = ShowLayersButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLayersButton()
        viewCommands.afterApply(command)
    }

    /**
     * The tag here is the shared button tag rather than the method name. When this command is
     * filed, AddToEndSingleTagStrategy removes any stored hide command, and
     * HideLayersButtonCommand does the reverse.
     */
    inner class ShowLayersButtonCommand() : ViewCommand<MapView>("MapView_layers_btn", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.showLayersButton()
    }

    override fun hideLayersButton() {
        val command = HideLayersButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLayersButton()
        viewCommands.afterApply(command)
    }

    inner class HideLayersButtonCommand() : ViewCommand<MapView>("MapView_layers_btn", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.hideLayersButton()
    }

    override fun clearLayers() {
        val command = ClearLayersCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.clearLayers()
        viewCommands.afterApply(command)
    }

    /**
     * ClearLayersCommand and AddLayerCommand carry one tag. After clearLayers, addLayer(a) and
     * addLayer(b), the queue holds only addLayer(b), so a new view gets that single layer.
     */
    inner class ClearLayersCommand() : ViewCommand<MapView>("MapView_layers", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.clearLayers()
    }

    override fun addLayer(layer: MapLayer) {
        val command = AddLayerCommand(layer)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.addLayer(layer)
        viewCommands.afterApply(command)
    }

    inner class AddLayerCommand(val layer: MapLayer) : ViewCommand<MapView>("MapView_layers", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.addLayer(layer)
    }

    override fun showMotivationView() {
        val command = ShowMotivationViewCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMotivationView()
        viewCommands.afterApply(command)
    }

    inner class ShowMotivationViewCommand() : ViewCommand<MapView>("MapView_motivation_view", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.showMotivationView()
    }

    override fun showMotivationBlockedError() {
        val command = ShowMotivationBlockedErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMotivationBlockedError()
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide of the blocked error share a tag of their own, so they replace each other
     * without touching the stored motivation-view command.
     */
    inner class ShowMotivationBlockedErrorCommand() : ViewCommand<MapView>("MapView_motivation_blocked_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.showMotivationBlockedError()
    }

    override fun hideMotivationBlockedError() {
        val command = HideMotivationBlockedErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMotivationBlockedError()
        viewCommands.afterApply(command)
    }

    inner class HideMotivationBlockedErrorCommand() : ViewCommand<MapView>("MapView_motivation_blocked_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.hideMotivationBlockedError()
    }

    override fun showOrderStatuses() {
        val command = ShowOrderStatusesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showOrderStatuses()
        viewCommands.afterApply(command)
    }

    inner class ShowOrderStatusesCommand() : ViewCommand<MapView>("MapView_order_statuses", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.showOrderStatuses()
    }

    override fun hideOrderStatuses() {
        val command = HideOrderStatusesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideOrderStatuses()
        viewCommands.afterApply(command)
    }

    inner class HideOrderStatusesCommand() : ViewCommand<MapView>("MapView_order_statuses", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.hideOrderStatuses()
    }

    override fun enableZooming() {
        val command = EnableZoomingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.enableZooming()
        viewCommands.afterApply(command)
    }

    /**
     * Enable and disable zooming share a tag, so a view that attaches later receives whichever of
     * the two came last.
     */
    inner class EnableZoomingCommand() : ViewCommand<MapView>("MapView_zooming_enable", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.enableZooming()
    }

    override fun disableZooming() {
        val command = DisableZoomingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.disableZooming()
        viewCommands.afterApply(command)
    }

    inner class DisableZoomingCommand() : ViewCommand<MapView>("MapView_zooming_enable", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.disableZooming()
    }

    override fun showWorkingOrders(working: List<MotivationItem>) {
        val command = ShowWorkingOrdersCommand(working)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showWorkingOrders(working)
        viewCommands.afterApply(command)
    }

    /**
     * The working list is held by reference in the command until showMotivationView or another
     * showWorkingOrders replaces it in the queue.
     */
    inner class ShowWorkingOrdersCommand(val working: List<MotivationItem>) : ViewCommand<MapView>("MapView_motivation_view", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.showWorkingOrders(working)
    }

    override fun showAddressMarkers(addresses: List<Address>) {
        val command = ShowAddressMarkersCommand(addresses)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showAddressMarkers(addresses)
        viewCommands.afterApply(command)
    }

    /**
     * addresses stays referenced by the command until clearAddressMarkers or another
     * showAddressMarkers call replaces it in the queue.
     */
    inner class ShowAddressMarkersCommand(val addresses: List<Address>) : ViewCommand<MapView>("MapView_address_markers", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.showAddressMarkers(addresses)
    }

    override fun clearAddressMarkers() {
        val command = ClearAddressMarkersCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.clearAddressMarkers()
        viewCommands.afterApply(command)
    }

    inner class ClearAddressMarkersCommand() : ViewCommand<MapView>("MapView_address_markers", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.clearAddressMarkers()
    }

    override fun showDriversQueue() {
        val command = ShowDriversQueueCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDriversQueue()
        viewCommands.afterApply(command)
    }

    inner class ShowDriversQueueCommand() : ViewCommand<MapView>("MapView_drivers_queue", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.showDriversQueue()
    }

    override fun hideDriversQueue() {
        val command = HideDriversQueueCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideDriversQueue()
        viewCommands.afterApply(command)
    }

    /**
     * The drivers queue show and hide commands share a tag, so with no view attached only the last
     * of them waits for replay.
     */
    inner class HideDriversQueueCommand() : ViewCommand<MapView>("MapView_drivers_queue", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MapView) = mvpView.hideDriversQueue()
    }
}
