/*
 * Records each view call as a command under a name, choosing single, skip or once to match the
 * method's strategy annotation in CreateOrderView (AddToEndSingle, SkipStrategy, OneExecution).
 */
package unnamed

import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter

/**
 * Moxy view state of [CreateOrderView].
 */
class CreateOrderViewState : CommandViewState<CreateOrderView>(), CreateOrderView {
    override fun showTitle(titleRes: Int) = single("showTitle") { it.showTitle(titleRes) }

    override fun showRoute(items: List<CreateOrderPresenter.RouteItem>, mode: CreateOrderPresenter.Mode,
                           editMode: CreateOrderPresenter.EditMode, canAddPoint: Boolean) {
        // Copies the list so a replayed command shows the route as it was at this call, not after
        // the caller later changes its list.
        val copy = ArrayList(items)
        single("showRoute") { it.showRoute(copy, mode, editMode, canAddPoint) }
    }

    override fun showOptions(items: List<CreateOrderPresenter.OptionItem>) = single("showOptions") { it.showOptions(items) }

    override fun openAddressSearch(position: Int) = skip("openAddressSearch") { it.openAddressSearch(position) }

    override fun openPaymentMethod(payment1: Int, payment2: Int, payment2Price: Int) =
        skip("openPaymentMethod") { it.openPaymentMethod(payment1, payment2, payment2Price) }

    override fun showRequirements(names: List<String>, checked: BooleanArray) =
        skip("showRequirements") { it.showRequirements(names, checked) }

    override fun showClassPicker(classId: Int) = skip("showClassPicker") { it.showClassPicker(classId) }

    override fun showError(error: ErrorCatalog.ErrorInfo) = skip("showError") { it.showError(error) }

    /**
     * Uses the same key as hideProgress, matching the tag both methods share in the view
     * interface.
     */
    override fun showProgress() = single("CreateOrderView_progress") { it.showProgress() }

    override fun hideProgress() = single("CreateOrderView_progress") { it.hideProgress() }

    override fun close() = once("close") { it.close() }
}
