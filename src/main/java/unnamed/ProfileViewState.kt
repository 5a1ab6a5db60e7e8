/*
 * Turns each ProfileView call it overrides into a command object and routes it through the Moxy
 * command queue, so views that attach later get the kept state replayed. Every method runs the
 * same steps: beforeApply lets the command's strategy edit the queue, the call returns early when
 * no view is attached, otherwise it is forwarded to each attached view, then afterApply runs.
 * SkipStrategy commands are never kept and reach only views attached at call time.
 * AddToEndSingleStrategy keeps only the latest command of its class. AddToEndSingleTagStrategy
 * keeps only the latest command sharing its tag, which lets show and hide pairs replace each
 * other.
 */
package unnamed

import java.util.HashMap
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import ru.seltetia.android.pult.mvp.presenter.ProfilePresenter

/**
 * Moxy view state of [ProfileView] (written by hand in the shape moxy-compiler gives): each call is kept
 * as a command by its strategy and replayed to views attached later.
 */
class ProfileViewState : MvpViewState<ProfileView>(), ProfileView {

    /**
     * The command is built before the view check so the strategy always sees it. Under
     * SkipStrategy nothing is queued, so a showImage issued while no view is attached is dropped
     * rather than shown later.
     */
    override fun showImage(img: Int) {
        val command = ShowImageCommand(img)
        // Must come before the early return: for storing strategies this is where the queue is
        // edited, and skipping it would lose the state a later view should receive.
        viewCommands.beforeApply(command)
        // True when no view is attached. Returning here also skips afterApply, and any command
        // already stored by beforeApply waits for replay on attach.
        if (hasNotView()) return
        // Each attached view gets the call once; with two views attached, both are updated by this
        // one call.
        for (view in views) view.showImage(img)
        // Reached only after the call went to the attached views, giving the strategy its chance
        // to act after delivery.
        viewCommands.afterApply(command)
    }

    /**
     * Inner class, so each command holds a reference to this view state. The string passed up is
     * the command's tag; SkipStrategy does not use it for queueing.
     */
    inner class ShowImageCommand(val img: Int) : ViewCommand<ProfileView>("showImage", SkipStrategy::class.java) {
        /**
         * Replay calls apply on a newly attached view, so it must forward exactly the arguments
         * the direct call passed.
         */
        override fun apply(mvpView: ProfileView) = mvpView.showImage(img)
    }

    /**
     * Like hideOptions, this uses SkipStrategy, so neither call is replayed and a view attaching
     * later does not get the last options visibility from here.
     */
    override fun showOptions() {
        val command = ShowOptionsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showOptions()
        viewCommands.afterApply(command)
    }

    inner class ShowOptionsCommand() : ViewCommand<ProfileView>("showOptions", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showOptions()
    }

    override fun hideOptions() {
        val command = HideOptionsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideOptions()
        viewCommands.afterApply(command)
    }

    inner class HideOptionsCommand() : ViewCommand<ProfileView>("hideOptions", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.hideOptions()
    }

    /**
     * Skipped as well, so a view attaching after this call does not receive hideProgress.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() : ViewCommand<ProfileView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.hideProgress()
    }

    /**
     * Follows the shared pattern; what a later view sees depends on the tag pairing in
     * ShowSosAnimationCommand.
     */
    override fun showSosAnimation() {
        val command = ShowSosAnimationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSosAnimation()
        viewCommands.afterApply(command)
    }

    /**
     * Shares the tag ProfileView_sos_animation with HideSosAnimationCommand, and the tag strategy
     * drops any queued command with that tag. Example: show then hide with no view attached leaves
     * only hide queued, so a view attaching then gets hideSosAnimation alone.
     */
    inner class ShowSosAnimationCommand() : ViewCommand<ProfileView>("ProfileView_sos_animation", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showSosAnimation()
    }

    override fun showDriverInfoContent() {
        val command = ShowDriverInfoContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDriverInfoContent()
        viewCommands.afterApply(command)
    }

    /**
     * Paired by tag with HideDriverInfoContentCommand, so only the later of show and hide is
     * replayed to a view attaching afterwards.
     */
    inner class ShowDriverInfoContentCommand() : ViewCommand<ProfileView>("ProfileView_driver_info_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showDriverInfoContent()
    }

    /**
     * SkipStrategy, so the empty profile state reaches only views attached now.
     */
    override fun showProfileEmpty() {
        val command = ShowProfileEmptyCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProfileEmpty()
        viewCommands.afterApply(command)
    }

    inner class ShowProfileEmptyCommand() : ViewCommand<ProfileView>("showProfileEmpty", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showProfileEmpty()
    }

    override fun hideContent() {
        val command = HideContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideContent()
        viewCommands.afterApply(command)
    }

    inner class HideContentCommand() : ViewCommand<ProfileView>("hideContent", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.hideContent()
    }

    override fun showDriverInfoProgressBar() {
        val command = ShowDriverInfoProgressBarCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDriverInfoProgressBar()
        viewCommands.afterApply(command)
    }

    /**
     * Tag ProfileView_driver_info_progress is shared with HideDriverInfoProgressBarCommand.
     * Example: show, then hide, then show again leaves one queued show command.
     */
    inner class ShowDriverInfoProgressBarCommand() : ViewCommand<ProfileView>("ProfileView_driver_info_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showDriverInfoProgressBar()
    }

    /**
     * The map is passed to views and to the command unchanged.
     */
    override fun showRatings(list: HashMap<MenuItemType.Item, Boolean>) {
        val command = ShowRatingsCommand(list)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRatings(list)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy matches by command class, not tag: two showRatings calls leave only
     * the second map queued. The command holds the map object it was given, so replay shows that
     * object as it is at replay time.
     */
    inner class ShowRatingsCommand(val list: HashMap<MenuItemType.Item, Boolean>) : ViewCommand<ProfileView>("showRatings", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showRatings(list)
    }

    /**
     * Unlike showLoading, which is tagged and replayed, this popup call is skipped and never
     * reaches a view attaching later.
     */
    override fun showLoadingPopup() {
        val command = ShowLoadingPopupCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingPopup()
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingPopupCommand() : ViewCommand<ProfileView>("showLoadingPopup", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showLoadingPopup()
    }

    /**
     * Uses SkipStrategy like every open call in this class, so replay on attach never repeats it;
     * issued with no view attached, it is lost.
     */
    override fun openPoolPreOrders() {
        val command = OpenPoolPreOrdersCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openPoolPreOrders()
        viewCommands.afterApply(command)
    }

    inner class OpenPoolPreOrdersCommand() : ViewCommand<ProfileView>("openPoolPreOrders", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openPoolPreOrders()
    }

    override fun openPoolOpen() {
        val command = OpenPoolOpenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openPoolOpen()
        viewCommands.afterApply(command)
    }

    inner class OpenPoolOpenCommand() : ViewCommand<ProfileView>("openPoolOpen", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openPoolOpen()
    }

    /**
     * Both the text resource id and the vibro pattern are kept on the command, but SkipStrategy
     * means it is delivered only to views attached now.
     */
    override fun showVibroMessage(text: Int, vibro: Analytics.VibroPattern) {
        val command = ShowVibroMessageCommand(text, vibro)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showVibroMessage(text, vibro)
        viewCommands.afterApply(command)
    }

    inner class ShowVibroMessageCommand(val text: Int, val vibro: Analytics.VibroPattern) : ViewCommand<ProfileView>("showVibroMessage", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showVibroMessage(text, vibro)
    }

    override fun hideSosAnimation() {
        val command = HideSosAnimationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideSosAnimation()
        viewCommands.afterApply(command)
    }

    /**
     * Same tag as ShowSosAnimationCommand, so it replaces any queued show, and a later show
     * replaces it in turn.
     */
    inner class HideSosAnimationCommand() : ViewCommand<ProfileView>("ProfileView_sos_animation", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.hideSosAnimation()
    }

    override fun openGeozones() {
        val command = OpenGeozonesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openGeozones()
        viewCommands.afterApply(command)
    }

    inner class OpenGeozonesCommand() : ViewCommand<ProfileView>("openGeozones", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openGeozones()
    }

    override fun hideDriverInfoContent() {
        val command = HideDriverInfoContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideDriverInfoContent()
        viewCommands.afterApply(command)
    }

    /**
     * Counterpart of ShowDriverInfoContentCommand under the tag ProfileView_driver_info_content.
     */
    inner class HideDriverInfoContentCommand() : ViewCommand<ProfileView>("ProfileView_driver_info_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.hideDriverInfoContent()
    }

    override fun showDriverRate() {
        val command = ShowDriverRateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDriverRate()
        viewCommands.afterApply(command)
    }

    /**
     * Tag strategy: repeated calls leave a single queued command for the tag
     * ProfileView_driver_prof_rate.
     */
    inner class ShowDriverRateCommand() : ViewCommand<ProfileView>("ProfileView_driver_prof_rate", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showDriverRate()
    }

    override fun showBreakProgress() {
        val command = ShowBreakProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showBreakProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Tag ProfileView_break_btn_progress is shared with HideBreakProgressCommand, so only the
     * latest show or hide of the break button progress is replayed.
     */
    inner class ShowBreakProgressCommand() : ViewCommand<ProfileView>("ProfileView_break_btn_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showBreakProgress()
    }

    override fun showDriverMessageBox() {
        val command = ShowDriverMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDriverMessageBox()
        viewCommands.afterApply(command)
    }

    /**
     * Tag ProfileView_driver_info_message_box is shared with HideDriverMessageBoxCommand. Example:
     * show then hide leaves only hide for a later view.
     */
    inner class ShowDriverMessageBoxCommand() : ViewCommand<ProfileView>("ProfileView_driver_info_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showDriverMessageBox()
    }

    override fun showRateDetails() {
        val command = ShowRateDetailsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRateDetails()
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy: rate details open only for views attached at call time.
     */
    inner class ShowRateDetailsCommand() : ViewCommand<ProfileView>("showRateDetails", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showRateDetails()
    }

    override fun showDriverLevel(apRating: Int, rating: Float, level: DriverRatingStore.Level) {
        val command = ShowDriverLevelCommand(apRating, rating, level)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDriverLevel(apRating, rating, level)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy by class. Example: showDriverLevel(120, 4.8f, a) then
     * showDriverLevel(130, 4.9f, b) leaves only the second queued, so a view attaching later gets
     * 130, 4.9f and b.
     */
    inner class ShowDriverLevelCommand(val apRating: Int, val rating: Float, val level: DriverRatingStore.Level) : ViewCommand<ProfileView>("showDriverLevel", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showDriverLevel(apRating, rating, level)
    }

    /**
     * Skipped, so an error shown once is not shown again when a view re-attaches, and an error
     * raised with no view attached is dropped.
     */
    override fun showErrorMessage(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorMessageCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorMessage(error)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorMessageCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<ProfileView>("showErrorMessage", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showErrorMessage(error)
    }

    override fun showBreakTimer(secs: Int, proc: Int) {
        val command = ShowBreakTimerCommand(secs, proc)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showBreakTimer(secs, proc)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the latest tick. Example: showBreakTimer(90, 50) then
     * showBreakTimer(60, 67) leaves only (60, 67) queued for a view attaching later.
     */
    inner class ShowBreakTimerCommand(val secs: Int, val proc: Int) : ViewCommand<ProfileView>("showBreakTimer", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showBreakTimer(secs, proc)
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoading()
        viewCommands.afterApply(command)
    }

    /**
     * Shares ProfileView_loading_progress with HideLoadingCommand; the later of the two wins on
     * replay.
     */
    inner class ShowLoadingCommand() : ViewCommand<ProfileView>("ProfileView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showLoading()
    }

    /**
     * Skipped, so hiding the rate is not restored for views attaching later.
     */
    override fun hideRate() {
        val command = HideRateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideRate()
        viewCommands.afterApply(command)
    }

    inner class HideRateCommand() : ViewCommand<ProfileView>("hideRate", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.hideRate()
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoading()
        viewCommands.afterApply(command)
    }

    /**
     * Replaces a queued ShowLoadingCommand through the shared tag. Example: showLoading then
     * hideLoading with no view attached leaves only hideLoading.
     */
    inner class HideLoadingCommand() : ViewCommand<ProfileView>("ProfileView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.hideLoading()
    }

    override fun openMotivation() {
        val command = OpenMotivationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openMotivation()
        viewCommands.afterApply(command)
    }

    inner class OpenMotivationCommand() : ViewCommand<ProfileView>("openMotivation", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openMotivation()
    }

    override fun hideRouteInfo() {
        val command = HideRouteInfoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideRouteInfo()
        viewCommands.afterApply(command)
    }

    inner class HideRouteInfoCommand() : ViewCommand<ProfileView>("hideRouteInfo", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.hideRouteInfo()
    }

    override fun hideDriverInfoProgressBar() {
        val command = HideDriverInfoProgressBarCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideDriverInfoProgressBar()
        viewCommands.afterApply(command)
    }

    /**
     * Counterpart of ShowDriverInfoProgressBarCommand; the pair keeps at most one queued command.
     */
    inner class HideDriverInfoProgressBarCommand() : ViewCommand<ProfileView>("ProfileView_driver_info_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.hideDriverInfoProgressBar()
    }

    /**
     * SkipStrategy, so the phone list is not kept and a later view gets no showPhones replay.
     */
    override fun showPhones(phones: List<PhoneNumberModel>) {
        val command = ShowPhonesCommand(phones)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPhones(phones)
        viewCommands.afterApply(command)
    }

    inner class ShowPhonesCommand(val phones: List<PhoneNumberModel>) : ViewCommand<ProfileView>("showPhones", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showPhones(phones)
    }

    override fun openTaximeter() {
        val command = OpenTaximeterCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openTaximeter()
        viewCommands.afterApply(command)
    }

    inner class OpenTaximeterCommand() : ViewCommand<ProfileView>("openTaximeter", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openTaximeter()
    }

    override fun openInterviews() {
        val command = OpenInterviewsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openInterviews()
        viewCommands.afterApply(command)
    }

    inner class OpenInterviewsCommand() : ViewCommand<ProfileView>("openInterviews", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openInterviews()
    }

    override fun openLeague() {
        val command = OpenLeagueCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openLeague()
        viewCommands.afterApply(command)
    }

    inner class OpenLeagueCommand() : ViewCommand<ProfileView>("openLeague", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openLeague()
    }

    /**
     * Unlike showErrorMessage, this takes no argument; both are skipped.
     */
    override fun showError() {
        val command = ShowErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError()
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand() : ViewCommand<ProfileView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showError()
    }

    /**
     * SkipStrategy, so a move reaches only views attached now. Example: moveMenuItem(3, 0) with no
     * view attached is dropped, and a view attaching later does not get this reordering replayed.
     */
    override fun moveMenuItem(from: Int, to: Int) {
        val command = MoveMenuItemCommand(from, to)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.moveMenuItem(from, to)
        viewCommands.afterApply(command)
    }

    inner class MoveMenuItemCommand(val from: Int, val to: Int) : ViewCommand<ProfileView>("moveMenuItem", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.moveMenuItem(from, to)
    }

    override fun hideBreakProgress() {
        val command = HideBreakProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideBreakProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Hide counterpart under ProfileView_break_btn_progress, replacing any queued
     * ShowBreakProgressCommand.
     */
    inner class HideBreakProgressCommand() : ViewCommand<ProfileView>("ProfileView_break_btn_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.hideBreakProgress()
    }

    override fun openPartnersShops() {
        val command = OpenPartnersShopsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openPartnersShops()
        viewCommands.afterApply(command)
    }

    inner class OpenPartnersShopsCommand() : ViewCommand<ProfileView>("openPartnersShops", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openPartnersShops()
    }

    override fun openAppSettings() {
        val command = OpenAppSettingsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openAppSettings()
        viewCommands.afterApply(command)
    }

    inner class OpenAppSettingsCommand() : ViewCommand<ProfileView>("openAppSettings", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openAppSettings()
    }

    override fun openGfMotivation() {
        val command = OpenGfMotivationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openGfMotivation()
        viewCommands.afterApply(command)
    }

    inner class OpenGfMotivationCommand() : ViewCommand<ProfileView>("openGfMotivation", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openGfMotivation()
    }

    /**
     * SkipStrategy: the warning reaches only views attached at call time.
     */
    override fun showWarning() {
        val command = ShowWarningCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showWarning()
        viewCommands.afterApply(command)
    }

    inner class ShowWarningCommand() : ViewCommand<ProfileView>("showWarning", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showWarning()
    }

    override fun showBalance(balance: Int) {
        val command = ShowBalanceCommand(balance)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showBalance(balance)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy. Example: showBalance(100) then showBalance(250) leaves only 250
     * queued for replay.
     */
    inner class ShowBalanceCommand(val balance: Int) : ViewCommand<ProfileView>("showBalance", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showBalance(balance)
    }

    override fun showUpdateDialog() {
        val command = ShowUpdateDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showUpdateDialog()
        viewCommands.afterApply(command)
    }

    inner class ShowUpdateDialogCommand() : ViewCommand<ProfileView>("showUpdateDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showUpdateDialog()
    }

    /**
     * SkipStrategy, so the dialog is not reopened on attach; title and options reach only views
     * attached now.
     */
    override fun showOptionsDialog(title: Int, options: List<ProfilePresenter.LoadedOption>) {
        val command = ShowOptionsDialogCommand(title, options)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showOptionsDialog(title, options)
        viewCommands.afterApply(command)
    }

    inner class ShowOptionsDialogCommand(val title: Int, val options: List<ProfilePresenter.LoadedOption>) : ViewCommand<ProfileView>("showOptionsDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showOptionsDialog(title, options)
    }

    /**
     * Skipped, so a view attaching later does not get the sections passed here.
     */
    override fun showProfileItems(array: Array<ProfilePresenter.HelpSection>) {
        val command = ShowProfileItemsCommand(array)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProfileItems(array)
        viewCommands.afterApply(command)
    }

    inner class ShowProfileItemsCommand(val array: Array<ProfilePresenter.HelpSection>) : ViewCommand<ProfileView>("showProfileItems", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showProfileItems(array)
    }

    override fun showGroupPlace(group: Int, place: Int) {
        val command = ShowGroupPlaceCommand(group, place)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showGroupPlace(group, place)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy. Example: showGroupPlace(2, 5) then showGroupPlace(2, 3) replays only
     * (2, 3).
     */
    inner class ShowGroupPlaceCommand(val group: Int, val place: Int) : ViewCommand<ProfileView>("showGroupPlace", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showGroupPlace(group, place)
    }

    override fun hideDriverMessageBox() {
        val command = HideDriverMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideDriverMessageBox()
        viewCommands.afterApply(command)
    }

    /**
     * Replaces any queued ShowDriverMessageBoxCommand through the shared tag.
     */
    inner class HideDriverMessageBoxCommand() : ViewCommand<ProfileView>("ProfileView_driver_info_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.hideDriverMessageBox()
    }

    override fun showHelp() {
        val command = ShowHelpCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showHelp()
        viewCommands.afterApply(command)
    }

    inner class ShowHelpCommand() : ViewCommand<ProfileView>("showHelp", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showHelp()
    }

    /**
     * SkipStrategy: the exit dialog is not reopened for a view attaching later.
     */
    override fun showExitDialog() {
        val command = ShowExitDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showExitDialog()
        viewCommands.afterApply(command)
    }

    inner class ShowExitDialogCommand() : ViewCommand<ProfileView>("showExitDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showExitDialog()
    }

    /**
     * The value sdacha is forwarded unchanged; SkipStrategy means it is not kept.
     */
    override fun showChange(sdacha: Int) {
        val command = ShowChangeCommand(sdacha)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showChange(sdacha)
        viewCommands.afterApply(command)
    }

    inner class ShowChangeCommand(val sdacha: Int) : ViewCommand<ProfileView>("showChange", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showChange(sdacha)
    }

    override fun openStatistics() {
        val command = OpenStatisticsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openStatistics()
        viewCommands.afterApply(command)
    }

    inner class OpenStatisticsCommand() : ViewCommand<ProfileView>("openStatistics", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openStatistics()
    }

    override fun showEmptyState() {
        val command = ShowEmptyStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showEmptyState()
        viewCommands.afterApply(command)
    }

    inner class ShowEmptyStateCommand() : ViewCommand<ProfileView>("showEmptyState", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showEmptyState()
    }

    override fun showSettings() {
        val command = ShowSettingsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSettings()
        viewCommands.afterApply(command)
    }

    inner class ShowSettingsCommand() : ViewCommand<ProfileView>("showSettings", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showSettings()
    }

    override fun openFuelCards() {
        val command = OpenFuelCardsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openFuelCards()
        viewCommands.afterApply(command)
    }

    inner class OpenFuelCardsCommand() : ViewCommand<ProfileView>("ProfileView_driver_prof_rate", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openFuelCards()
    }

    /**
     * The driver info is forwarded unchanged to each attached view.
     */
    override fun showDriverInfo(driverInfo: DriverInfo) {
        val command = ShowDriverInfoCommand(driverInfo)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDriverInfo(driverInfo)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy by class: a new call replaces any queued showDriverInfo, and the
     * command holds the object it was given.
     */
    inner class ShowDriverInfoCommand(val driverInfo: DriverInfo) : ViewCommand<ProfileView>("showDriverInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.showDriverInfo(driverInfo)
    }

    /**
     * Link and insideApp are passed through unchanged. SkipStrategy means a link issued with no
     * view attached is not opened later.
     */
    override fun openLink(link: String, insideApp: Boolean) {
        val command = OpenLinkCommand(link, insideApp)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openLink(link, insideApp)
        viewCommands.afterApply(command)
    }

    inner class OpenLinkCommand(val link: String, val insideApp: Boolean) : ViewCommand<ProfileView>("openLink", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openLink(link, insideApp)
    }

    /**
     * Same shape as the other open calls: skipped, so it reaches only views attached at call time.
     */
    override fun openCreateOrder() {
        val command = OpenCreateOrderCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openCreateOrder()
        viewCommands.afterApply(command)
    }

    inner class OpenCreateOrderCommand() : ViewCommand<ProfileView>("openCreateOrder", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfileView) = mvpView.openCreateOrder()
    }
}
