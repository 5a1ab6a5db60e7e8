package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter

/**
 * The screen of a new order or of a new route for an order in progress (CreateOrderActivity).
 */
interface CreateOrderView : MvpView {
    @AddToEndSingle
    fun showTitle(titleRes: Int)

    @AddToEndSingle
    fun showRoute(items: List<CreateOrderPresenter.RouteItem>, mode: CreateOrderPresenter.Mode,
                  editMode: CreateOrderPresenter.EditMode, canAddPoint: Boolean)

    @AddToEndSingle
    fun showOptions(items: List<CreateOrderPresenter.OptionItem>)

    /** Where the point at [position] is: the address search. */
    @StateStrategyType(SkipStrategy::class)
    fun openAddressSearch(position: Int)

    @StateStrategyType(SkipStrategy::class)
    fun openPaymentMethod(payment1: Int, payment2: Int, payment2Price: Int)

    /** The car options to tick ([names] with the [checked] ones). */
    @StateStrategyType(SkipStrategy::class)
    fun showRequirements(names: List<String>, checked: BooleanArray)

    @StateStrategyType(SkipStrategy::class)
    fun showClassPicker(classId: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CreateOrderView_progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CreateOrderView_progress")
    fun hideProgress()

    @OneExecution
    fun close()
}
