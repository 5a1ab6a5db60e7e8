/*
 * Moxy view contract for a coefficients layer screen, where each method's strategy decides what
 * the view state replays to a reattached view. AddToEndSingle keeps only the latest call of that
 * method. Skip calls are delivered once and never replayed. Each tagged show/hide pair shares one
 * tag, so a call removes the earlier one with that tag and only the most recent of the pair is
 * replayed.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.Skip

interface LayerCoefficientsView : MvpView {

    @AddToEndSingle
    fun showCoefficients(items: List<GeoPoint>)

    /**
     * Shares its tag with hideProgress, so only whichever of the two ran last is replayed.
     */
    @StateStrategyType(tag = "LayerCoefficientsView_progress", value = AddToEndSingleTagStrategy::class)
    public fun showProgress()

    @StateStrategyType(tag = "LayerCoefficientsView_progress", value = AddToEndSingleTagStrategy::class)
    public fun hideProgress()

    /**
     * All five limits arrive in one call, so replay restores only the latest complete set.
     */
    @AddToEndSingle
    fun showCoefficientLimits(max_k: Double, max_fix: Long, max_minimalka: Long, k2: Double, k2_fix: Long)

    @StateStrategyType(tag = "LayerCoefficientsView_hexo_filter_btn", value = AddToEndSingleTagStrategy::class)
    public fun showHexoFilterButton()

    @StateStrategyType(tag = "LayerCoefficientsView_hexo_filter_btn", value = AddToEndSingleTagStrategy::class)
    public fun hideHexoFilterButton()

    @AddToEndSingle
    fun setHexoFilterCount(count: Int)

    @StateStrategyType(tag = "LayerCoefficientsView_hexo_filter_badge", value = AddToEndSingleTagStrategy::class)
    public fun showHexoFilterBadge()

    @StateStrategyType(tag = "LayerCoefficientsView_hexo_filter_badge", value = AddToEndSingleTagStrategy::class)
    public fun hideHexoFilterBadge()

    @StateStrategyType(tag = "LayerCoefficientsView_classes_filter", value = AddToEndSingleTagStrategy::class)
    public fun showClassesFilter()

    @StateStrategyType(tag = "LayerCoefficientsView_classes_filter", value = AddToEndSingleTagStrategy::class)
    public fun hideClassesFilter()

    /**
     * Hexos are not kept in view state, so a reattached view does not receive them again.
     */
    @Skip
    fun showHexos(hexos: List<Hexo>)

    @AddToEndSingle
    fun showFilterOptions(items: List<HexoDataDecoder.CoefficientItemEntry>)

    @Skip
    fun showFilterItems(
            items: List<HexoDataDecoder.CoefficientItemEntry>,
            selectedItems: List<HexoDataDecoder.CoefficientItemEntry>)

    @Skip
    fun updateTypes(currentTypeAuto: Int, selectedTypeAuto: Int)

    @Skip
    fun showLayerName(name: String)
}
