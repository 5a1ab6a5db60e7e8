package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

/**
 * The cargo shift-opening dialog (GruzOpenShiftDialog): the driver confirms whether he works as a
 * loader, how many loaders he takes and whether he helps, then the shift is opened.
 */
interface GruzOpenShiftView : MvpView {

    @AddToEndSingle
    fun setLoaderChecked(flag: Boolean)

    @AddToEndSingle
    fun setLoaderCountPosition(position: Int)

    @AddToEndSingle
    fun setHelpChecked(checked: Boolean)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "GruzOpenShiftView_confirm")
    fun disableConfirm()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "GruzOpenShiftView_confirm")
    fun enableConfirm()

    /** Asks the driver to confirm the values before the shift is opened. */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showConfirmation(driverLoader: Boolean, driverHelp: Boolean, loaderCount: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(errorInfo: ErrorCatalog.ErrorInfo)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessage(message: String)

    /** The shift is open: the dialog closes. */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()
}
