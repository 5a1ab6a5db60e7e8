/*
 * Records each call on the manual address screen as a Moxy command and passes it to the attached
 * views. Every method follows one order: beforeApply lets the command's strategy update the saved
 * queue, the method returns early when no view is attached, else it calls each attached view and
 * then afterApply. SkipStrategy commands reach only views attached at call time; the others are
 * replayed to views attached later, with later commands replacing earlier ones of the same class
 * or tag.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [FindAddressManuallyView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class FindAddressManuallyViewState : MvpViewState<FindAddressManuallyView>(), FindAddressManuallyView {

    /**
     * SkipStrategy keeps nothing, so street text set while no view is attached is lost rather than
     * shown on attach.
     */
    override fun setStreet(street: String) {
        val command = SetStreetCommand(street)
        viewCommands.beforeApply(command)
        // When this returns, afterApply is skipped and the command exists only as beforeApply
        // saved it.
        if (hasNotView()) return
        for (view in views) view.setStreet(street)
        viewCommands.afterApply(command)
    }

    inner class SetStreetCommand(val street: String) : ViewCommand<FindAddressManuallyView>("setStreet", SkipStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.setStreet(street)
    }

    /**
     * As with setStreet, the house text reaches only views attached at this moment.
     */
    override fun setHouse(house: String) {
        val command = SetHouseCommand(house)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setHouse(house)
        viewCommands.afterApply(command)
    }

    inner class SetHouseCommand(val house: String) : ViewCommand<FindAddressManuallyView>("setHouse", SkipStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.setHouse(house)
    }

    /**
     * AddToEndSingleStrategy drops any earlier ShowPlacesCommand, so after lists of 3 and then 5
     * places only the 5-place list is replayed.
     */
    override fun showPlaces(objects: List<PlaceItem>) {
        val command = ShowPlacesCommand(objects)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPlaces(objects)
        viewCommands.afterApply(command)
    }

    inner class ShowPlacesCommand(val objects: List<PlaceItem>) : ViewCommand<FindAddressManuallyView>("showPlaces", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.showPlaces(objects)
    }

    override fun showList() {
        val command = ShowListCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showList()
        viewCommands.afterApply(command)
    }

    /**
     * ShowListCommand and HideListCommand share this tag, so each replaces the other: hideList
     * then showList while detached replays only showList.
     */
    inner class ShowListCommand() : ViewCommand<FindAddressManuallyView>("FindAddressManuallyView_list_vis", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.showList()
    }

    override fun hideList() {
        val command = HideListCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideList()
        viewCommands.afterApply(command)
    }

    inner class HideListCommand() : ViewCommand<FindAddressManuallyView>("FindAddressManuallyView_list_vis", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.hideList()
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Shares the progress tag with HideProgressCommand, so only the later of the two stays saved.
     */
    inner class ShowProgressCommand() : ViewCommand<FindAddressManuallyView>("FindAddressManuallyView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.showProgress()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    /**
     * The last of the progress pair wins: showProgress then hideProgress while detached replays
     * only hideProgress.
     */
    inner class HideProgressCommand() : ViewCommand<FindAddressManuallyView>("FindAddressManuallyView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.hideProgress()
    }

    override fun showEmptyListMessage() {
        val command = ShowEmptyListMessageCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showEmptyListMessage()
        viewCommands.afterApply(command)
    }

    /**
     * ShowEmptyListMessageCommand, ShowEmptyMessageCommand and HideEmptyMessageCommand share this
     * tag, so only the latest of the three is replayed.
     */
    inner class ShowEmptyListMessageCommand() : ViewCommand<FindAddressManuallyView>("FindAddressManuallyView_empty_message", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.showEmptyListMessage()
    }

    /**
     * A null place is passed to the views as is; only the latest AddPlaceCommand is kept for
     * replay.
     */
    override fun addPlace(place: Place?) {
        val command = AddPlaceCommand(place)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.addPlace(place)
        viewCommands.afterApply(command)
    }

    inner class AddPlaceCommand(val place: Place?) : ViewCommand<FindAddressManuallyView>("addPlace", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.addPlace(place)
    }

    /**
     * Not saved, so a view attached later does not open the keyboard again on attach.
     */
    override fun showKeyboard() {
        val command = ShowKeyboardCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showKeyboard()
        viewCommands.afterApply(command)
    }

    inner class ShowKeyboardCommand() : ViewCommand<FindAddressManuallyView>("showKeyboard", SkipStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.showKeyboard()
    }

    override fun showSelectedPlace(place: Place?) {
        val command = ShowSelectedPlaceCommand(place)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSelectedPlace(place)
        viewCommands.afterApply(command)
    }

    /**
     * Uses SkipStrategy here, unlike the map screen's ShowSelectedPlaceCommand, so a selection is
     * not replayed to a view attached later.
     */
    inner class ShowSelectedPlaceCommand(val place: Place?) : ViewCommand<FindAddressManuallyView>("showSelectedPlace", SkipStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.showSelectedPlace(place)
    }

    /**
     * A finishScreen call made while no view is attached is not saved and has no effect later.
     */
    override fun finishScreen() {
        val command = FinishScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.finishScreen()
        viewCommands.afterApply(command)
    }

    inner class FinishScreenCommand() : ViewCommand<FindAddressManuallyView>("finishScreen", SkipStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.finishScreen()
    }

    /**
     * The no-network notice goes only to views attached now.
     */
    override fun showNoNetwork() {
        val command = ShowNoNetworkCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showNoNetwork()
        viewCommands.afterApply(command)
    }

    inner class ShowNoNetworkCommand() : ViewCommand<FindAddressManuallyView>("showNoNetwork", SkipStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.showNoNetwork()
    }

    /**
     * Replaces any saved empty-list or hide command through the shared tag.
     */
    override fun showEmptyMessage() {
        val command = ShowEmptyMessageCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showEmptyMessage()
        viewCommands.afterApply(command)
    }

    inner class ShowEmptyMessageCommand() : ViewCommand<FindAddressManuallyView>("FindAddressManuallyView_empty_message", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.showEmptyMessage()
    }

    /**
     * Hiding after showing while detached leaves only this command, so a later view starts with
     * the message hidden.
     */
    override fun hideEmptyMessage() {
        val command = HideEmptyMessageCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideEmptyMessage()
        viewCommands.afterApply(command)
    }

    inner class HideEmptyMessageCommand() : ViewCommand<FindAddressManuallyView>("FindAddressManuallyView_empty_message", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: FindAddressManuallyView) = mvpView.hideEmptyMessage()
    }
}
