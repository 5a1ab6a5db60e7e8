/*
 * Declares the commands a presenter sends to the taxi reservation settings screen: loading and
 * message states, date and time fields, the selected address, pickers, errors and navigation. Moxy
 * keeps a view state and replays commands to a recreated view. Methods that share a tag overwrite
 * one another, so only the last call in each group survives. AddToEndSingle keeps only the latest
 * call per method. Skip commands are delivered only to an attached view and are never replayed.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettTaxiReservationFragment

interface SelectionSettingsReservationView : MvpView {
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "SelectionSettingsReservationView_progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "SelectionSettingsReservationView_progress")
    fun hideProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "SelectionSettingsReservationView_content")
    fun showContent()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "SelectionSettingsReservationView_content")
    fun hideContent()

    /**
     * All four message box methods share one tag. A later showMessageBoxError therefore replaces
     * showMessageBox, and either hide call clears both states.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "SelectionSettingsReservationView_message_box")
    fun showMessageBox()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "SelectionSettingsReservationView_message_box")
    fun hideMessageBox()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "SelectionSettingsReservationView_message_box")
    fun showMessageBoxError()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "SelectionSettingsReservationView_message_box")
    fun hideMessageBoxError()

    /**
     * Each field setter keeps only its own latest value, so a restored view gets the current
     * button state, date and times.
     */
    @AddToEndSingle
    fun setButtonEnabled(flag: Boolean)

    @AddToEndSingle
    fun setDate(date: String)

    @AddToEndSingle
    fun setFromTime(time: String)

    @AddToEndSingle
    fun setToTime(time: String)

    @AddToEndSingle
    fun setTime(time: String)

    /**
     * The address name, the clear call and the map location share one tag. After
     * clearSelectedAddress, none of the selection calls are replayed.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "SelectionSettingsReservationView_set_selected_address")
    fun setSelectedAddress(name: String)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "SelectionSettingsReservationView_set_selected_address")
    fun clearSelectedAddress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "SelectionSettingsReservationView_set_selected_address")
    fun setSelectedLocation(location: GeoPoint)

    /**
     * Pickers, errors and the calls below are one-shot events. They are lost if no view is
     * attached when they are sent.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showDatePicker(y: Int, m: Int, d: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    /**
     * selectPosition and removePosition are kept separately, so only the last position of each is
     * replayed.
     */
    @AddToEndSingle
    fun selectPosition(position: Int)

    @AddToEndSingle
    fun removePosition(position: Int)

    /**
     * Uses a tag separate from showProgress and hideProgress, so the dialog and the inline
     * progress are restored independently.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "SelectionSettingsReservationView_progress_dialog")
    fun showProgressDialog()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "SelectionSettingsReservationView_progress_dialog")
    fun hideProgressDialog()

    @StateStrategyType(SkipStrategy::class)
    fun closeScreen()

    @StateStrategyType(SkipStrategy::class)
    fun showTimePicker(what: APSettTaxiReservationFragment.NotifyTarget, h: Int, m: Int)

    @StateStrategyType(SkipStrategy::class)
    fun resetForm()

    @StateStrategyType(SkipStrategy::class)
    fun updateData()

    @StateStrategyType(SkipStrategy::class)
    fun showRoute(from: String, to: String)
}
