/*
 * Records the map address screen's calls as Moxy commands and forwards them to attached views, in
 * the same beforeApply, attached-view check, apply, afterApply order as the manual screen's state.
 * Place, selection and progress are saved for views attached later; a location is not.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [FindAddressOnMapView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class FindAddressOnMapViewState : MvpViewState<FindAddressOnMapView>(), FindAddressOnMapView {

    override fun showPlace(place: Place) {
        val command = ShowPlaceCommand(place)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPlace(place)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the latest ShowPlaceCommand for replay.
     */
    inner class ShowPlaceCommand(val place: Place) : ViewCommand<FindAddressOnMapView>("showPlace", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FindAddressOnMapView) = mvpView.showPlace(place)
    }

    /**
     * SkipStrategy: the map moves to this location only in views attached at call time.
     */
    override fun showLocation(loc: GeoPoint) {
        val command = ShowLocationCommand(loc)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLocation(loc)
        viewCommands.afterApply(command)
    }

    inner class ShowLocationCommand(val loc: GeoPoint) : ViewCommand<FindAddressOnMapView>("showLocation", SkipStrategy::class.java) {
        override fun apply(mvpView: FindAddressOnMapView) = mvpView.showLocation(loc)
    }

    override fun showSelectedPlace(place: Place?) {
        val command = ShowSelectedPlaceCommand(place)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSelectedPlace(place)
        viewCommands.afterApply(command)
    }

    /**
     * Kept for replay, including a null place, so a view attached later shows the latest selection
     * or its absence.
     */
    inner class ShowSelectedPlaceCommand(val place: Place?) : ViewCommand<FindAddressOnMapView>("showSelectedPlace", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FindAddressOnMapView) = mvpView.showSelectedPlace(place)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        // Returns before touching any view when none is attached; the command stays as beforeApply
        // saved it.
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    /**
     * ShowProgressCommand and HideProgressCommand share this tag; whichever came last is replayed,
     * e.g. show then hide leaves the spinner hidden on attach.
     */
    inner class ShowProgressCommand() : ViewCommand<FindAddressOnMapView>("FindAddressOnMapView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: FindAddressOnMapView) = mvpView.showProgress()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() : ViewCommand<FindAddressOnMapView>("FindAddressOnMapView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: FindAddressOnMapView) = mvpView.hideProgress()
    }
}
