/*
 * Declares the taxi settings view contract that a presenter drives through Moxy state strategies.
 * Each show and hide pair shares one tag under AddToEndSingleTagStrategy, so only the latest call
 * of that pair is replayed to a reattached view. Skip-strategy commands, such as errors, save
 * retry prompts and option pickers, reach only a view that is attached and are never replayed.
 * Data commands like showSettings, showItems and selectPosition keep only their latest call.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface TaxiSettingsView : MvpView {
    @StateStrategyType(SkipStrategy::class)
    fun showInitialState()

    /**
     * showContent and hideContent share this tag, so a later hideContent replaces an earlier
     * showContent in the saved state.
     */
    @StateStrategyType(tag = "APSettTaxiView_content_visibility", value = AddToEndSingleTagStrategy::class)
    fun showContent()

    @StateStrategyType(tag = "APSettTaxiView_content_visibility", value = AddToEndSingleTagStrategy::class)
    fun hideContent()

    @StateStrategyType(tag = "APSettTaxiView_message_box", value = AddToEndSingleTagStrategy::class)
    fun showMessageBox()

    @StateStrategyType(tag = "APSettTaxiView_message_box", value = AddToEndSingleTagStrategy::class)
    fun hideMessageBox()

    @StateStrategyType(tag = "APSettTaxiView_loading_progress", value = AddToEndSingleTagStrategy::class)
    fun showLoadingProgress()

    @StateStrategyType(tag = "APSettTaxiView_loading_progress", value = AddToEndSingleTagStrategy::class)
    fun hideLoadingProgress()

    @StateStrategyType(tag = "APSettTaxiView_saving_progress", value = AddToEndSingleTagStrategy::class)
    fun showSavingProgress()

    @StateStrategyType(tag = "APSettTaxiView_saving_progress", value = AddToEndSingleTagStrategy::class)
    fun hideSavingProgress()

    @AddToEndSingle
    fun showSettings(settings: CalculationSettings)

    @StateStrategyType(SkipStrategy::class)
    fun showSaveRetry()

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @StateStrategyType(SkipStrategy::class)
    fun showEmptyState()

    @StateStrategyType(tag = "APSettTaxiView_radius_selection", value = AddToEndSingleTagStrategy::class)
    fun showRadiusSelection()

    @StateStrategyType(tag = "APSettTaxiView_radius_selection", value = AddToEndSingleTagStrategy::class)
    fun hideRadiusSelection()

    @AddToEndSingle
    fun setSaveEnabled(enabled: Boolean)
    @AddToEndSingle
    fun showItems(items: List<Int>)
    @AddToEndSingle
    fun selectPosition(position: Int)

    /**
     * Skipped when no view is attached, so an options request made while detached is lost.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showOptions(type_auto_id: Int, req_options: List<OptionItem>, selected_ids: List<Int>)

    @AddToEndSingle
    fun setSavingState(inProj: Boolean)
}
