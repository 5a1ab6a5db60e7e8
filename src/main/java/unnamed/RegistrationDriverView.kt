/*
 * Declares the commands a driver-registration presenter sends to its screen. The Moxy strategy on
 * each command decides what the view state replays to a reattached view. Commands that share a tag
 * replace each other, so only the latest one per tag is kept. Paired show/hide or block/unblock
 * commands share a tag, so the last of each pair wins. SkipStrategy commands, such as errors,
 * navigation and one-off messages, reach only an attached view and are never replayed.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import ru.seltetia.android.pult.mvp.presenter.registration.RegistrationDriverPresenter.DriverScreenState

interface RegistrationDriverView : MvpView {
    /**
     * Every screen-choosing command shares TAG_CURRENT_FRAGMENT, so each one drops the previous
     * one from the replay queue. For example, showCitySelection followed by showPhoneScreen leaves
     * only showPhoneScreen.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_CURRENT_FRAGMENT)
    fun showCitySelection()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_CURRENT_FRAGMENT)
    fun showPhoneScreen()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_CURRENT_FRAGMENT)
    fun showRegistrationForm(fields: List<RegistrationForm2.Field2>, state: DriverScreenState)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_CURRENT_FRAGMENT)
    fun showCountrySelection(country: Country)

    /**
     * Because it shares the fragment tag, a city list replaces any earlier screen command in the
     * replay queue, not only an earlier city list.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_CURRENT_FRAGMENT)
    fun showCities(cities: List<Pair<Int, String>>)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_CURRENT_FRAGMENT)
    fun showFragmentError(error: ErrorFragment.Error)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_CURRENT_FRAGMENT)
    fun showRegistrationState(state: DriverScreenState)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_CURRENT_FRAGMENT)
    fun showCountry(country: Country)

    /**
     * Skipped, so a re-created view is not navigated to confirmation a second time.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun navigateToConfirmation(phone: String, smsCode: String, city: Int, cityType: AppType)

    @StateStrategyType(value = SkipStrategy::class)
    fun showSmsCodeIncorrectError()

    @StateStrategyType(value = SkipStrategy::class)
    fun showSmsCodeExpiredError()

    @StateStrategyType(value = SkipStrategy::class)
    fun showSmsCodeAlreadySentError()

    /**
     * Show and hide share one tag, so a reattached view gets only whichever of the two came last.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_FULLSCREEN_PROGRESS)
    fun showFullscreenProgress()
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_FULLSCREEN_PROGRESS)
    fun hideFullscreenProgress()

    @StateStrategyType(value = SkipStrategy::class)
    fun showLoadCitiesError()

    @StateStrategyType(value = SkipStrategy::class)
    fun showGenerateKeyError()

    @StateStrategyType(value = SkipStrategy::class)
    fun showSendApplicationError()

    @StateStrategyType(value = SkipStrategy::class)
    fun showApplocationStatusError()

    @StateStrategyType(value = SkipStrategy::class)
    fun showApplicationSent()

    @StateStrategyType(value = SkipStrategy::class)
    fun showRequestSmsCodeError()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_REQUEST_CODE_REQUESTING_PROGRESS)
    fun showRequestingProgress()
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_REQUEST_CODE_REQUESTING_PROGRESS)
    fun hideRequestingProgress()

    /**
     * Block, unblock and showResendCountdown all share the request-code-button tag. A countdown
     * therefore replaces a block or unblock, and either of those replaces a countdown.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_REQUEST_CODE_REQUEST_CODE_BUTTON)
    fun blockRequestCodeButton()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_REQUEST_CODE_REQUEST_CODE_BUTTON)
    fun unblockRequestCodeButton()

    /**
     * Phone editing and SMS-code editing each have their own tag, so their lock states are kept
     * independently of each other and of the button.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_REQUEST_CODE_BLOCK_PHONE_EDITING)
    fun blockPhoneEditing()
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_REQUEST_CODE_BLOCK_PHONE_EDITING)
    fun unblockPhoneEditing()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_REQUEST_CODE_BLOCK_SMS_CODE_EDITING)
    fun blockSmsCodeEditing()
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_REQUEST_CODE_BLOCK_SMS_CODE_EDITING)
    fun unblockSmsCodeEditing()

    @StateStrategyType(value = SkipStrategy::class)
    fun focusOnSmsCode()

    @StateStrategyType(value = SkipStrategy::class)
    fun resetForm()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_REQUEST_CODE_REQUEST_CODE_BUTTON)
    fun showResendCountdown(sec: Long)

    /**
     * Checking progress shares the confirm-button tag, so only the latest show or hide is
     * replayed.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_REQUEST_CODE_CONFIRM_BUTTON)
    fun showCheckingProgress()
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = TAG_REQUEST_CODE_CONFIRM_BUTTON)
    fun hideCheckingProgress()

    /**
     * This command is keyed by its own method rather than by the confirm-button tag.
     * Show/hideCheckingProgress therefore never drop it, and once sent it stays in the replay
     * queue.
     */
    @AddToEndSingle
    fun unblockConfirmButton()

    @StateStrategyType(value = SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @StateStrategyType(value = SkipStrategy::class)
    fun showMessage(text: String)

    /**
     * Commands match by the tag string, so every tag value must differ from the others; two equal
     * strings would merge their slots.
     */
    companion object{
        const val TAG_CURRENT_FRAGMENT = "RegistrationDriverView_current_fragment"

        //requestCode scope
        const val TAG_REQUEST_CODE_REQUESTING_PROGRESS = "RegistrationDriverView_request_code_requesting_progress"
        const val TAG_REQUEST_CODE_REQUEST_CODE_BUTTON = "RegistrationDriverView_request_code_request_code_button"
        const val TAG_REQUEST_CODE_CONFIRM_BUTTON = "RegistrationDriverView_request_code_confirm_button"
        const val TAG_REQUEST_CODE_BLOCK_PHONE_EDITING = "RegistrationDriverView_request_code_block_phone_editing"
        const val TAG_REQUEST_CODE_BLOCK_SMS_CODE_EDITING = "RegistrationDriverView_request_code_block_sms_code_editing"

        const val TAG_FULLSCREEN_PROGRESS = "RegistrationDriverView_fullsreen_progress"
    }
}
