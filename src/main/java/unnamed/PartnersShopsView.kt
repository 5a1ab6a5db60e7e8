/*
 * Declares the commands a presenter sends to the partner shops screen, using Moxy view state
 * strategies. Each show/hide pair shares one tag with AddToEndSingleTagStrategy, so the state
 * keeps only the most recent command for that tag. A reattached view then receives just the
 * current state of each pair. Errors and shop codes use SkipStrategy, so they reach only a view
 * attached at the time of the call and are not replayed.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

import ru.seltetia.android.pult.mvp.presenter.PartnersShopsPresenter

interface PartnersShopsView : MvpView {

    /**
     * showProgress and hideProgress share this tag, so the later of the two replaces the earlier
     * in the saved state.
     */
    @StateStrategyType(tag = "PartnersShopsView_progress", value = AddToEndSingleTagStrategy::class)
    fun showProgress()

    @StateStrategyType(tag = "PartnersShopsView_progress", value = AddToEndSingleTagStrategy::class)
    fun hideProgress()

    @StateStrategyType(tag = "PartnersShopsView_buy_progress", value = AddToEndSingleTagStrategy::class)
    fun showBuyProgress()

    @StateStrategyType(tag = "PartnersShopsView_buy_progress", value = AddToEndSingleTagStrategy::class)
    fun hideBuyProgress()

    /**
     * A pending buy dialog, with its product and minimum balance, is replayed to a recreated view
     * until hideBuyDialog replaces it.
     */
    @StateStrategyType(tag = "PartnersShopsView_buy_dialog", value = AddToEndSingleTagStrategy::class)
    fun showBuyDialog(item: PartnerCodes.PartnerProduct, min_balance: Int)

    @StateStrategyType(tag = "PartnersShopsView_buy_dialog", value = AddToEndSingleTagStrategy::class)
    fun hideBuyDialog()

    @StateStrategyType(tag = "PartnersShopsView_list", value = AddToEndSingleTagStrategy::class)
    fun showList()

    @StateStrategyType(tag = "PartnersShopsView_list", value = AddToEndSingleTagStrategy::class)
    fun hideList()

    /**
     * Only the last product, code and group lists are kept and replayed.
     */
    @AddToEndSingle
    fun showProducts(products: List<PartnerCodes.PartnerProduct>, codes: List<PartnerCodes.PromoCode>, groups: List<PartnersShopsPresenter.Group>)

    /**
     * Errors are not stored, so a view attached later does not see them again.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    /**
     * showMsb, hideMsb and showMsbError all share one tag, so whichever was called last is the
     * only one kept.
     */
    @StateStrategyType(tag = "PartnersShopsView_msb", value = AddToEndSingleTagStrategy::class)
    fun showMsb()

    @StateStrategyType(tag = "PartnersShopsView_msb", value = AddToEndSingleTagStrategy::class)
    fun hideMsb()

    @StateStrategyType(tag = "PartnersShopsView_msb", value = AddToEndSingleTagStrategy::class)
    fun showMsbError()

    @StateStrategyType(SkipStrategy::class)
    fun showShopCode(shop_name: String, code: PartnerCodes.PromoCode)
}
