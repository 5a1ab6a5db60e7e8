package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

/**
 * The cargo "order for tomorrow" form (APSettGruzTomorrowFragment): the point, radius, loader
 * count and driver-loader flag, loaded from and saved to the server by
 * APSettGruzTomorrowPresenter. Each show/hide pair shares a tag, so only the latest call of the
 * pair is replayed when the view re-attaches.
 */
interface TomorrowOrderView : MvpView {
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "TomorrowOrderView_progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "TomorrowOrderView_progress")
    fun hideProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "TomorrowOrderView_content")
    fun showContent()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "TomorrowOrderView_content")
    fun hideContent()

    /** The message box is not needed (loading or loaded): it is hidden. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "TomorrowOrderView_message_box")
    fun showMessageBox()

    /** Loading failed: the connection error with its retry button. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "TomorrowOrderView_message_box")
    fun hideMessageBox()

    /** The feature is switched off: the "temporarily unavailable" message. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "TomorrowOrderView_message_box")
    fun hideMessageBoxError()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "TomorrowOrderView_selected_address")
    fun setSelectedAddress(address: String)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "TomorrowOrderView_selected_address")
    fun setSelectedLocation(location: GeoPoint)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "TomorrowOrderView_selected_address")
    fun clearSelectedAddress()

    @AddToEndSingle
    fun setRadius(value: Int)

    @AddToEndSingle
    fun setChecked(value: Boolean)

    @AddToEndSingle
    fun setCount(count: Int)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "TomorrowOrderView_progress_dialog")
    fun showProgressDialog()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "TomorrowOrderView_progress_dialog")
    fun hideProgressDialog()

    /** The order was saved: the screen closes. */
    @StateStrategyType(SkipStrategy::class)
    fun closeScreen()

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    /** Saving needs a point: none is picked yet. */
    @StateStrategyType(SkipStrategy::class)
    fun showLocationRequired()

    /** Asks the driver to confirm the order with these values before it is sent. */
    @StateStrategyType(SkipStrategy::class)
    fun restoreForm(radius: Int, driverLoader: Boolean, loaderCount: Int, addressText: String?, loc: GeoPoint?)
}
