/*
 * Sits between the presenter and any attached RegistrationDriverView. Each interface method wraps
 * its arguments in a command and lets the command queue keep or drop it by its strategy and tag.
 * It then calls the same method on every attached view. With no view attached, a method returns
 * right after queueing, so kept commands wait to be replayed when a view attaches and skipped ones
 * are lost. Commands that describe the same part of the screen share a tag, so only the newest of
 * that group stays in the queue.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import ru.seltetia.android.pult.mvp.presenter.registration.RegistrationDriverPresenter.DriverScreenState

/**
 * Moxy view state of RegistrationDriverView (written by hand, no annotation processor): each call is recorded as a
 * command under its strategy, so a view attached later gets the kept commands replayed.
 */
class RegistrationDriverViewState : MvpViewState<RegistrationDriverView>(), RegistrationDriverView {

    /**
     * Eight commands share the current-fragment tag. AddToEndSingleTagStrategy removes any queued
     * command with the same tag before adding the new one, so the queue holds at most one of them.
     * A view attached later sees only the screen asked for last. For example, showCitySelection
     * followed by showCities leaves only showCities to replay.
     */
    inner class ShowCitySelectionCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_current_fragment", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showCitySelection()
    }

    /**
     * Any later command under the current-fragment tag (city selection, form, error) takes this
     * command's place in the queue, so the phone screen is then no longer restored on attach.
     */
    inner class ShowPhoneScreenCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_current_fragment", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showPhoneScreen()
    }

    /**
     * Holds the field list and the state exactly as they were passed. The same objects go to each
     * attached view now and to any view on replay.
     */
    inner class ShowRegistrationFormCommand(val fields: List<RegistrationForm2.Field2>, val state: DriverScreenState) : ViewCommand<RegistrationDriverView>("RegistrationDriverView_current_fragment", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showRegistrationForm(fields, state)
    }

    inner class ShowCountrySelectionCommand(val country: Country) : ViewCommand<RegistrationDriverView>("RegistrationDriverView_current_fragment", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showCountrySelection(country)
    }

    /**
     * The city list travels inside the command, so a view that attaches after the cities have
     * arrived still receives them, as long as no newer current-fragment command has replaced this
     * one.
     */
    inner class ShowCitiesCommand(val cities: List<Pair<Int, String>>) : ViewCommand<RegistrationDriverView>("RegistrationDriverView_current_fragment", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showCities(cities)
    }

    /**
     * An error screen is screen state too. It shares the current-fragment tag, so it replaces the
     * shown step on replay, and any later step command replaces it in turn.
     */
    inner class ShowFragmentErrorCommand(val error: ErrorFragment.Error) : ViewCommand<RegistrationDriverView>("RegistrationDriverView_current_fragment", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showFragmentError(error)
    }

    inner class ShowRegistrationStateCommand(val state: DriverScreenState) : ViewCommand<RegistrationDriverView>("RegistrationDriverView_current_fragment", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showRegistrationState(state)
    }

    inner class ShowCountryCommand(val country: Country) : ViewCommand<RegistrationDriverView>("RegistrationDriverView_current_fragment", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showCountry(country)
    }

    /**
     * SkipStrategy puts nothing in the queue. Navigation reaches only the views attached at the
     * moment of the call and is not repeated when a view attaches again.
     */
    inner class NavigateToConfirmationCommand(val phone: String, val smsCode: String, val city: Int, val cityType: AppType) : ViewCommand<RegistrationDriverView>("navigateToConfirmation", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.navigateToConfirmation(phone, smsCode, city, cityType)
    }

    /**
     * This and the other SMS code errors each use their own tag with SkipStrategy. A view that is
     * not attached at the call never sees them.
     */
    inner class ShowSmsCodeIncorrectErrorCommand() : ViewCommand<RegistrationDriverView>("showSmsCodeIncorrectError", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showSmsCodeIncorrectError()
    }

    inner class ShowSmsCodeExpiredErrorCommand() : ViewCommand<RegistrationDriverView>("showSmsCodeExpiredError", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showSmsCodeExpiredError()
    }

    inner class ShowSmsCodeAlreadySentErrorCommand() : ViewCommand<RegistrationDriverView>("showSmsCodeAlreadySentError", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showSmsCodeAlreadySentError()
    }

    /**
     * Show and hide use the same tag string, so only the last of the pair stays queued, and a view
     * that attaches gets the current visibility rather than both calls. The tag text must stay
     * identical in the two classes, or they stop replacing each other.
     */
    inner class ShowFullscreenProgressCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_fullsreen_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showFullscreenProgress()
    }

    inner class HideFullscreenProgressCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_fullsreen_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.hideFullscreenProgress()
    }

    /**
     * The load, key, send, status and SMS request errors below are one-shot: each is skipped when
     * no view is attached and is never replayed.
     */
    inner class ShowLoadCitiesErrorCommand() : ViewCommand<RegistrationDriverView>("showLoadCitiesError", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showLoadCitiesError()
    }

    inner class ShowGenerateKeyErrorCommand() : ViewCommand<RegistrationDriverView>("showGenerateKeyError", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showGenerateKeyError()
    }

    inner class ShowSendApplicationErrorCommand() : ViewCommand<RegistrationDriverView>("showSendApplicationError", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showSendApplicationError()
    }

    inner class ShowApplocationStatusErrorCommand() : ViewCommand<RegistrationDriverView>("showApplocationStatusError", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showApplocationStatusError()
    }

    /**
     * The sent notice is also one-shot, so it is not shown again when a view attaches.
     */
    inner class ShowApplicationSentCommand() : ViewCommand<RegistrationDriverView>("showApplicationSent", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showApplicationSent()
    }

    inner class ShowRequestSmsCodeErrorCommand() : ViewCommand<RegistrationDriverView>("showRequestSmsCodeError", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showRequestSmsCodeError()
    }

    /**
     * The same show/hide pairing as the fullscreen progress, under its own tag: only the newer of
     * the two is replayed.
     */
    inner class ShowRequestingProgressCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_request_code_requesting_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showRequestingProgress()
    }

    inner class HideRequestingProgressCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_request_code_requesting_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.hideRequestingProgress()
    }

    /**
     * Block, unblock and the resend countdown share the request-code-button tag, so whichever came
     * last decides the button on replay. A countdown therefore replaces an earlier block in the
     * queue.
     */
    inner class BlockRequestCodeButtonCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_request_code_request_code_button", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.blockRequestCodeButton()
    }

    inner class UnblockRequestCodeButtonCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_request_code_request_code_button", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.unblockRequestCodeButton()
    }

    /**
     * Phone editing block and unblock share a tag: the latest wins on replay.
     */
    inner class BlockPhoneEditingCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_request_code_block_phone_editing", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.blockPhoneEditing()
    }

    inner class UnblockPhoneEditingCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_request_code_block_phone_editing", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.unblockPhoneEditing()
    }

    /**
     * The same pairing for the SMS code field under a separate tag, so it never displaces the
     * phone editing state.
     */
    inner class BlockSmsCodeEditingCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_request_code_block_sms_code_editing", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.blockSmsCodeEditing()
    }

    inner class UnblockSmsCodeEditingCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_request_code_block_sms_code_editing", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.unblockSmsCodeEditing()
    }

    /**
     * Focus and form reset act once on the views attached at the call and are not replayed on
     * attach.
     */
    inner class FocusOnSmsCodeCommand() : ViewCommand<RegistrationDriverView>("focusOnSmsCode", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.focusOnSmsCode()
    }

    inner class ResetFormCommand() : ViewCommand<RegistrationDriverView>("resetForm", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.resetForm()
    }

    /**
     * Each tick replaces the previous command under the button tag, so the queue holds only the
     * newest seconds value. For example, calls with 30 and then 29 leave only the 29 command to
     * replay.
     */
    inner class ShowResendCountdownCommand(val sec: Long) : ViewCommand<RegistrationDriverView>("RegistrationDriverView_request_code_request_code_button", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showResendCountdown(sec)
    }

    /**
     * Checking progress show and hide share the confirm-button tag, so only the newer one is
     * replayed.
     */
    inner class ShowCheckingProgressCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_request_code_confirm_button", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showCheckingProgress()
    }

    inner class HideCheckingProgressCommand() : ViewCommand<RegistrationDriverView>("RegistrationDriverView_request_code_confirm_button", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.hideCheckingProgress()
    }

    /**
     * AddToEndSingleStrategy matches by command class, not by tag. At most one of these is kept,
     * and each call moves it to the end of the queue. No other command here shares its class, so
     * once called it stays queued and is replayed on every later attach.
     */
    inner class UnblockConfirmButtonCommand() : ViewCommand<RegistrationDriverView>("unblockConfirmButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.unblockConfirmButton()
    }

    /**
     * The ErrorInfo is delivered once to the views attached at the call. A view attached later
     * does not show it.
     */
    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<RegistrationDriverView>("showError", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showError(error)
    }

    /**
     * The text is shown once. Like the other SkipStrategy commands, it is dropped when no view is
     * attached.
     */
    inner class ShowMessageCommand(val text: String) : ViewCommand<RegistrationDriverView>("showMessage", SkipStrategy::class.java) {
        override fun apply(view: RegistrationDriverView) = view.showMessage(text)
    }

    /**
     * Every method below runs the same steps in this order. First, beforeApply lets the strategy
     * put the command into the queue, removing others by tag or class. Then hasNotView stops the
     * method when nothing is attached, leaving a kept command for replay. Otherwise each attached
     * view gets the direct call, and afterApply runs the strategy's post-call hook. Queueing comes
     * first so that the queue already holds the newest state.
     */
    override fun showCitySelection() {
        val command = ShowCitySelectionCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // Every attached view receives the same call with the same arguments. The command object
        // itself is used only for the queue here.
        for (view in views) view.showCitySelection()
        viewCommands.afterApply(command)
    }

    override fun showPhoneScreen() {
        val command = ShowPhoneScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPhoneScreen()
        viewCommands.afterApply(command)
    }

    /**
     * The form and its state are stored together in one command, so on replay a view receives the
     * fields and the state in a single call, not as two separate ones.
     */
    override fun showRegistrationForm(fields: List<RegistrationForm2.Field2>, state: DriverScreenState) {
        val command = ShowRegistrationFormCommand(fields, state)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRegistrationForm(fields, state)
        viewCommands.afterApply(command)
    }

    override fun showCountrySelection(country: Country) {
        val command = ShowCountrySelectionCommand(country)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showCountrySelection(country)
        viewCommands.afterApply(command)
    }

    /**
     * A later command under the current-fragment tag removes this one. Replay delivers the cities
     * only while they are the newest screen command.
     */
    override fun showCities(cities: List<Pair<Int, String>>) {
        val command = ShowCitiesCommand(cities)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showCities(cities)
        viewCommands.afterApply(command)
    }

    override fun showFragmentError(error: ErrorFragment.Error) {
        val command = ShowFragmentErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showFragmentError(error)
        viewCommands.afterApply(command)
    }

    /**
     * This shares the current-fragment tag with the screen commands, so calling it replaces, for
     * instance, a queued showRegistrationForm. A later view would then get only this state.
     */
    override fun showRegistrationState(state: DriverScreenState) {
        val command = ShowRegistrationStateCommand(state)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRegistrationState(state)
        viewCommands.afterApply(command)
    }

    override fun showCountry(country: Country) {
        val command = ShowCountryCommand(country)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showCountry(country)
        viewCommands.afterApply(command)
    }

    /**
     * With no view attached this returns right after beforeApply. Since the skip strategy stored
     * nothing, the navigation is dropped rather than run on the next attach.
     */
    override fun navigateToConfirmation(phone: String, smsCode: String, city: Int, cityType: AppType) {
        val command = NavigateToConfirmationCommand(phone, smsCode, city, cityType)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.navigateToConfirmation(phone, smsCode, city, cityType)
        viewCommands.afterApply(command)
    }

    override fun showSmsCodeIncorrectError() {
        val command = ShowSmsCodeIncorrectErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSmsCodeIncorrectError()
        viewCommands.afterApply(command)
    }

    override fun showSmsCodeExpiredError() {
        val command = ShowSmsCodeExpiredErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSmsCodeExpiredError()
        viewCommands.afterApply(command)
    }

    override fun showSmsCodeAlreadySentError() {
        val command = ShowSmsCodeAlreadySentErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSmsCodeAlreadySentError()
        viewCommands.afterApply(command)
    }

    /**
     * If the view is gone, the queued show replaces any earlier show or hide under the same tag,
     * so the progress reappears when the view comes back.
     */
    override fun showFullscreenProgress() {
        val command = ShowFullscreenProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showFullscreenProgress()
        viewCommands.afterApply(command)
    }

    override fun hideFullscreenProgress() {
        val command = HideFullscreenProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideFullscreenProgress()
        viewCommands.afterApply(command)
    }

    override fun showLoadCitiesError() {
        val command = ShowLoadCitiesErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadCitiesError()
        viewCommands.afterApply(command)
    }

    override fun showGenerateKeyError() {
        val command = ShowGenerateKeyErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showGenerateKeyError()
        viewCommands.afterApply(command)
    }

    override fun showSendApplicationError() {
        val command = ShowSendApplicationErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSendApplicationError()
        viewCommands.afterApply(command)
    }

    override fun showApplocationStatusError() {
        val command = ShowApplocationStatusErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showApplocationStatusError()
        viewCommands.afterApply(command)
    }

    override fun showApplicationSent() {
        val command = ShowApplicationSentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showApplicationSent()
        viewCommands.afterApply(command)
    }

    override fun showRequestSmsCodeError() {
        val command = ShowRequestSmsCodeErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRequestSmsCodeError()
        viewCommands.afterApply(command)
    }

    override fun showRequestingProgress() {
        val command = ShowRequestingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRequestingProgress()
        viewCommands.afterApply(command)
    }

    override fun hideRequestingProgress() {
        val command = HideRequestingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideRequestingProgress()
        viewCommands.afterApply(command)
    }

    override fun blockRequestCodeButton() {
        val command = BlockRequestCodeButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.blockRequestCodeButton()
        viewCommands.afterApply(command)
    }

    override fun unblockRequestCodeButton() {
        val command = UnblockRequestCodeButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.unblockRequestCodeButton()
        viewCommands.afterApply(command)
    }

    override fun blockPhoneEditing() {
        val command = BlockPhoneEditingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.blockPhoneEditing()
        viewCommands.afterApply(command)
    }

    override fun unblockPhoneEditing() {
        val command = UnblockPhoneEditingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.unblockPhoneEditing()
        viewCommands.afterApply(command)
    }

    override fun blockSmsCodeEditing() {
        val command = BlockSmsCodeEditingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.blockSmsCodeEditing()
        viewCommands.afterApply(command)
    }

    override fun unblockSmsCodeEditing() {
        val command = UnblockSmsCodeEditingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.unblockSmsCodeEditing()
        viewCommands.afterApply(command)
    }

    override fun focusOnSmsCode() {
        val command = FocusOnSmsCodeCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.focusOnSmsCode()
        viewCommands.afterApply(command)
    }

    override fun resetForm() {
        val command = ResetFormCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.resetForm()
        viewCommands.afterApply(command)
    }

    /**
     * sec is stored with the command as given. A view that attaches mid-countdown gets the last
     * value sent, not one worked out at attach time.
     */
    override fun showResendCountdown(sec: Long) {
        val command = ShowResendCountdownCommand(sec)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showResendCountdown(sec)
        viewCommands.afterApply(command)
    }

    override fun showCheckingProgress() {
        val command = ShowCheckingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showCheckingProgress()
        viewCommands.afterApply(command)
    }

    override fun hideCheckingProgress() {
        val command = HideCheckingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideCheckingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * The kept command survives later hide and show calls for checking progress, because those
     * remove only commands with their own tag.
     */
    override fun unblockConfirmButton() {
        val command = UnblockConfirmButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.unblockConfirmButton()
        viewCommands.afterApply(command)
    }

    /**
     * With no view attached the error is lost, because the skip strategy kept nothing in the
     * queue.
     */
    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * The message is forwarded unchanged to every attached view, and nothing is kept for later
     * views.
     */
    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessage(text)
        viewCommands.afterApply(command)
    }
}
