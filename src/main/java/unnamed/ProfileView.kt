/*
 * Declares the commands a profile presenter issues to its screen. Because it extends Moxy's
 * MvpView, calls go through a view state that can replay them to a re-attached view. Each
 * annotation picks how a call is kept. SkipStrategy runs a call only on a view attached at that
 * moment and never replays it. AddToEndSingle keeps just the latest call of that method for
 * replay. AddToEndSingleTagStrategy keeps only the latest call among all methods sharing a tag,
 * which is how show/hide pairs replace each other, so changing a tag string changes which calls
 * override each other.
 */
package unnamed

import java.util.HashMap
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import ru.seltetia.android.pult.mvp.presenter.ProfilePresenter

interface ProfileView : MvpView {
    @StateStrategyType(SkipStrategy::class)
    fun showImage(img: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showOptions()

    @StateStrategyType(SkipStrategy::class)
    fun hideOptions()

    @StateStrategyType(SkipStrategy::class)
    fun hideProgress()

    /**
     * Shares its tag with hideSosAnimation, so after re-attach only the later of the two is
     * replayed.
     */
    @StateStrategyType(tag = "ProfileView_sos_animation", value = AddToEndSingleTagStrategy::class)
    fun showSosAnimation()

    /**
     * Paired by tag with hideDriverInfoContent.
     */
    @StateStrategyType(tag = "ProfileView_driver_info_content", value = AddToEndSingleTagStrategy::class)
    fun showDriverInfoContent()

    @StateStrategyType(SkipStrategy::class)
    fun showProfileEmpty()

    @StateStrategyType(SkipStrategy::class)
    fun hideContent()

    /**
     * Paired by tag with hideDriverInfoProgressBar.
     */
    @StateStrategyType(tag = "ProfileView_driver_info_progress", value = AddToEndSingleTagStrategy::class)
    fun showDriverInfoProgressBar()

    /**
     * Only the latest map is replayed; earlier showRatings calls are dropped from the view state.
     */
    @AddToEndSingle
    fun showRatings(list: HashMap<MenuItemType.Item, Boolean>)

    @StateStrategyType(SkipStrategy::class)
    fun showLoadingPopup()

    @StateStrategyType(SkipStrategy::class)
    fun openPoolPreOrders()

    @StateStrategyType(SkipStrategy::class)
    fun openPoolOpen()

    @StateStrategyType(SkipStrategy::class)
    fun showVibroMessage(text: Int, vibro: Analytics.VibroPattern)

    @StateStrategyType(tag = "ProfileView_sos_animation", value = AddToEndSingleTagStrategy::class)
    fun hideSosAnimation()

    @StateStrategyType(SkipStrategy::class)
    fun openGeozones()

    @StateStrategyType(tag = "ProfileView_driver_info_content", value = AddToEndSingleTagStrategy::class)
    fun hideDriverInfoContent()

    /**
     * Paired by tag with openFuelCards.
     */
    @StateStrategyType(tag = "ProfileView_driver_prof_rate", value = AddToEndSingleTagStrategy::class)
    fun showDriverRate()

    /**
     * Paired by tag with hideBreakProgress.
     */
    @StateStrategyType(tag = "ProfileView_break_btn_progress", value = AddToEndSingleTagStrategy::class)
    fun showBreakProgress()

    /**
     * Paired by tag with hideDriverMessageBox.
     */
    @StateStrategyType(tag = "ProfileView_driver_info_message_box", value = AddToEndSingleTagStrategy::class)
    fun showDriverMessageBox()

    @StateStrategyType(SkipStrategy::class)
    fun showRateDetails()

    @AddToEndSingle
    fun showDriverLevel(apRating: Int, rating: Float, level: DriverRatingStore.Level)

    @StateStrategyType(SkipStrategy::class)
    fun showErrorMessage(error: ErrorCatalog.ErrorInfo)

    /**
     * Only the values from the most recent call are replayed to a re-attached view.
     */
    @AddToEndSingle
    fun showBreakTimer(secs: Int, proc: Int)

    /**
     * Paired by tag with hideLoading. A view attached during loading gets showLoading replayed
     * until hideLoading replaces it.
     */
    @StateStrategyType(tag = "ProfileView_loading_progress", value = AddToEndSingleTagStrategy::class)
    fun showLoading()

    @StateStrategyType(SkipStrategy::class)
    fun hideRate()

    @StateStrategyType(tag = "ProfileView_loading_progress", value = AddToEndSingleTagStrategy::class)
    fun hideLoading()

    @StateStrategyType(SkipStrategy::class)
    fun openMotivation()

    @StateStrategyType(SkipStrategy::class)
    fun hideRouteInfo()

    @StateStrategyType(tag = "ProfileView_driver_info_progress", value = AddToEndSingleTagStrategy::class)
    fun hideDriverInfoProgressBar()

    /**
     * If no view is attached when this is called, the phone list is lost rather than shown later.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showPhones(phones: List<PhoneNumberModel>)

    @StateStrategyType(SkipStrategy::class)
    fun openTaximeter()

    @StateStrategyType(SkipStrategy::class)
    fun openInterviews()

    @StateStrategyType(SkipStrategy::class)
    fun openLeague()

    /** Asks to confirm switching SOS on. */
    @StateStrategyType(SkipStrategy::class)
    fun showError()

    @StateStrategyType(SkipStrategy::class)
    fun moveMenuItem(from: Int, to: Int)

    @StateStrategyType(tag = "ProfileView_break_btn_progress", value = AddToEndSingleTagStrategy::class)
    fun hideBreakProgress()

    @StateStrategyType(SkipStrategy::class)
    fun openPartnersShops()

    @StateStrategyType(SkipStrategy::class)
    fun openAppSettings()

    @StateStrategyType(SkipStrategy::class)
    fun openGfMotivation()

    @StateStrategyType(SkipStrategy::class)
    fun showWarning()

    /**
     * Only the newest balance is kept for replay.
     */
    @AddToEndSingle
    fun showBalance(balance: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showUpdateDialog()

    @StateStrategyType(SkipStrategy::class)
    fun showOptionsDialog(title: Int, options: List<ProfilePresenter.LoadedOption>)

    @StateStrategyType(SkipStrategy::class)
    fun showProfileItems(array: Array<ProfilePresenter.HelpSection>)

    @AddToEndSingle
    fun showGroupPlace(group: Int, place: Int)

    @StateStrategyType(tag = "ProfileView_driver_info_message_box", value = AddToEndSingleTagStrategy::class)
    fun hideDriverMessageBox()

    @StateStrategyType(SkipStrategy::class)
    fun showHelp()

    @StateStrategyType(SkipStrategy::class)
    fun showExitDialog()

    @StateStrategyType(SkipStrategy::class)
    fun showChange(sdacha: Int)

    @StateStrategyType(SkipStrategy::class)
    fun openStatistics()

    @StateStrategyType(SkipStrategy::class)
    fun showEmptyState()

    @StateStrategyType(SkipStrategy::class)
    fun showSettings()

    @StateStrategyType(tag = "ProfileView_driver_prof_rate", value = AddToEndSingleTagStrategy::class)
    fun openFuelCards()

    @AddToEndSingle
    fun showDriverInfo(driverInfo: DriverInfo)

    /**
     * As a SkipStrategy command, a link requested while no view is attached is dropped rather than
     * opened later.
     */
    @StateStrategyType(SkipStrategy::class)
    fun openLink(link: String, insideApp: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun openCreateOrder()
}
