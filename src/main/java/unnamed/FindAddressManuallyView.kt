/*
 * Declares the commands a presenter sends to the manual address search screen (street and house
 * text, place results, list, progress, empty-state and navigation events). Moxy's view state
 * records these calls and replays them according to each method's strategy. Calls that share a tag
 * replace one another, so only the latest of each group is restored. Skip methods are one-shot and
 * are never replayed.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface FindAddressManuallyView : MvpView {
    /**
     * Skip strategy: the text reaches the view only if one is attached, and it is not restored
     * when the view is recreated.
     */
    @StateStrategyType(SkipStrategy::class)
    fun setStreet(street: String)

    @StateStrategyType(SkipStrategy::class)
    fun setHouse(house: String)

    @AddToEndSingle
    fun showPlaces(objects: List<PlaceItem>)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "FindAddressManuallyView_list_vis")
    fun showList()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "FindAddressManuallyView_list_vis")
    fun hideList()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "FindAddressManuallyView_progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "FindAddressManuallyView_progress")
    fun hideProgress()

    /**
     * Shares its tag with showEmptyMessage and hideEmptyMessage, so a later hideEmptyMessage also
     * replaces this call in the replayed state.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "FindAddressManuallyView_empty_message")
    fun showEmptyListMessage()

    /**
     * Only the most recent call is kept for replay, including a call with null.
     */
    @AddToEndSingle
    fun addPlace(place: Place?)

    @StateStrategyType(SkipStrategy::class)
    fun showKeyboard()

    @StateStrategyType(SkipStrategy::class)
    fun showSelectedPlace(place: Place?)

    @StateStrategyType(SkipStrategy::class)
    fun finishScreen()

    @StateStrategyType(SkipStrategy::class)
    fun showNoNetwork()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "FindAddressManuallyView_empty_message")
    fun showEmptyMessage()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "FindAddressManuallyView_empty_message")
    fun hideEmptyMessage()
}
