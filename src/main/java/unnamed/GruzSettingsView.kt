/*
 * Declares the commands a Moxy presenter sends to this settings screen, and how Moxy's view state
 * keeps each one for replay when a view attaches again. Single-instance commands keep only their
 * latest call. Tagged show and hide pairs share one slot, so only the newer of the two is
 * replayed. Skip commands reach only a view that is attached at that moment and are never stored.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface GruzSettingsView: MvpView {

    @AddToEndSingle
    fun setEnabledFlag(flag: Boolean)

    /**
     * Show and hide share this tag, so whichever ran last replaces the other in saved state, and a
     * re-attached view gets only the current home address state.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "APSettGruzView_home_address_state")
    fun showHomeAddressState()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "APSettGruzView_home_address_state")
    fun hideHomeAddressState()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "APSettGruzView_content_visibility")
    fun showContent()
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "APSettGruzView_content_visibility")
    fun hideContent()

    /**
     * Not stored, so an empty state sent while no view is attached is lost and not replayed later.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showEmptyState()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "APSettGruzView_loading_progress")
    fun showLoading()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "APSettGruzView_loading_progress")
    fun hideLoading()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "APSettGruzView_saving_progress")
    fun showSavingProgress()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "APSettGruzView_saving_progress")
    fun hideSavingProgress()

    /**
     * Skipped as well, so it leaves earlier stored commands in the replay queue, and a re-attached
     * view still receives them.
     */
    @StateStrategyType(SkipStrategy::class)
    fun clearState()

    /**
     * selectIndex and selectPosition each keep their own latest call, so both are replayed on
     * attach.
     */
    @AddToEndSingle
    fun selectIndex(index: Int)

    @AddToEndSingle
    fun selectPosition(position: Int)

    @AddToEndSingle
    fun showAddress(address: String?)

    @StateStrategyType(SkipStrategy::class)
    fun showAddressDetails(address: Place?)

    /**
     * Options are one-shot: shown only to an attached view and never replayed.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showOptions(type_auto_id: Int, req_options: List<OptionItem>, selected_ids: List<Int>)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "APSettGruzView_message_box")
    fun showMessageBox()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "APSettGruzView_message_box")
    fun hideMessageBox()

    /**
     * Errors are not kept, so a view that attaches later does not see earlier errors.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @AddToEndSingle
    fun showSettings(settings: CalculationSettings)

    @AddToEndSingle
    fun setAutoRenewChecked(checked: Boolean)

    @AddToEndSingle
    fun setNotificationsEnabled(flag: Boolean)

    @AddToEndSingle
    fun showItems(items: List<Int>)

    @AddToEndSingle
    fun setSoundChecked(checked: Boolean)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "APSettGruzView_radius_selection")
    fun showRadiusSelection()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "APSettGruzView_radius_selection")
    fun hideRadiusSelection()
}
