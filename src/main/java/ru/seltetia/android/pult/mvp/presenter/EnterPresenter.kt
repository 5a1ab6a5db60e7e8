/*
 * Drives the login screen: it checks the entered phone number or nickname, sends the enter request
 * through RequestExecutor, and reacts to the replies that EventBus delivers to onResponse and
 * onRequestFailed for the subscribed request types. Replies either trigger follow-up requests
 * (next step, activation, or a resend of the stored credential) or become EnterView commands. Two
 * RepeatingTask countdowns, one for activation retry and one for the SMS wait, post their view
 * updates to the main looper through mainHandler. lastPassword keeps the last submitted value so
 * that later replies can resend it, and requestInFlight blocks a second enter request until the
 * ENTER reply or failure arrives.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.activity.EnterActivity
import unnamed.AccountManager
import unnamed.ActivationRequiredResponse
import unnamed.ApiEndpoints
import unnamed.AppConfig
import unnamed.AppConfigCache
import unnamed.AppMessagingService
import unnamed.BuildVariantChecker
import unnamed.CountryDetector
import unnamed.EnterView
import unnamed.ErrorCatalog
import unnamed.ErrorResponse
import unnamed.EventBus
import unnamed.HolidayManager
import unnamed.JsonResponse
import unnamed.Logger
import unnamed.LoginResponse
import unnamed.MessagingService
import unnamed.OpenUrlResponse
import unnamed.PhoneCountries
import unnamed.PhoneFormatter
import unnamed.Preferences
import unnamed.RegistrationForm
import unnamed.RepeatingTask
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.ResubmitResponse
import unnamed.RetryableStatus
import unnamed.ServerResponse
import unnamed.SmsCodeResult
import unnamed.StatusOnlyResponse
import unnamed.TextError
import unnamed.TextErrorResponse

@InjectViewState
class EnterPresenter : MvpPresenter<EnterView>(), EventBus.EventListener {

    private val testPassword = "TESTER_PASSWORD_PLACEHOLDER"
    /**
     * Set when an enter request starts and cleared only by an ENTER reply or an ENTER failure, so
     * submitPassword calls made in between send nothing.
     */
    private var requestInFlight: Boolean = false
    /**
     * Uses the IO dispatcher with a SupervisorJob, so a failing child such as country detection
     * does not cancel the scope's other work.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob(null))
    /**
     * Holds whatever submitPassword last received, including null or empty values and the raw
     * phone text before normalizing; retryIfReady, onActivityResult and several replies resend it.
     */
    private var lastPassword: String? = null
    /**
     * Counts replies that reach the final else branch of onResponse; from the second such reply
     * on, showSmsSent is called.
     */
    private var failedAttempts: Int = 0
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starts at construction time, so a first attempt within 15000 ms of creation does not reset
     * attemptCount.
     */
    private var lastAttemptTime = System.currentTimeMillis()
    private var attemptCount: Int = 0
    /**
     * The login type is restored from its stored ordinal, with 0 mapping to PHONE_NUMBER.
     * Reordering the enum constants would change which type a stored ordinal restores.
     */
    private var loginType: LoginType = LoginType.values()[Preferences.getInt("ENTER_PREV_USED_SINGIN_TYPE_ORDINAL", 0)]
    private var phoneHintShown: Boolean = false
    private var fromIntent = false

    enum class LoginType {
        PHONE_NUMBER, NICK_NAME
    }

    fun currentLoginType(): LoginType = loginType

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 142 with RESULT_OK resends, and only when a credential was submitted
        // before; every other result is ignored.
        if (requestCode == 142 && resultCode == Activity.RESULT_OK) {
            if (lastPassword != null) {
                submitPassword(lastPassword)
            }
        }
    }

    fun retryIfReady() {
        // While the SMS countdown is above zero, this call does nothing.
        if (smsSecondsLeft <= 0) {
            submitPassword(lastPassword)
        }
    }

    fun resetCode() {
        retryTimer.cancel()
        viewState.hideActivationCodeDialog()
    }

    fun submitActivationCode(multiOrderCode: String?) {
        if (multiOrderCode == null || multiOrderCode.length == 0) {
            viewState.showErrorCode(R.string.enter_activation_code)
            return
        }
        // The retry countdown is stopped before the dialog hides, so no tick updates a closed
        // dialog.
        retryTimer.cancel()
        viewState!!.hideActivationCodeDialog()
        viewState!!.showEnterProgress()
        RequestExecutor.execute(ApiEndpoints.activationRequest(multiOrderCode))
    }

    fun submitRegistrationCode(code: String?) {
        if (code == null || code.length == 0) {
            viewState.showErrorCode(R.string.enter_activation_code)
        } else {
            viewState.hideConfirmPolicyProgress()
            RequestExecutor.execute(ApiEndpoints.confirmationRequest(code))
        }
    }

    /**
     * Countdown for resending the activation code; startRetryTimer resets it to 60 each time.
     */
    private val retryTimer = RepeatingTask()
    private var retrySecondsLeft = 60

    private fun showRetrySeconds() {
        viewState!!.showTimer(retrySecondsLeft)
    }

    /**
     * Testers keep code input enabled. Negative seconds are clamped to 0. Each tick decrements
     * before it tests, so a wait of 60 shows 59 first, and a wait of 0 or 1 enables input on the
     * first tick.
     */
    fun startSmsWait(seconds: Int = 60) {
        if (!HolidayManager.Access.hasRole(HolidayManager.Access.Role.TESTER)) {
            mainHandler.post(object : Runnable {
                override fun run() {
                    viewState!!.setCodeInputEnabled(false)
                }
            })
        }
        smsSecondsLeft = Math.max(0, seconds)
        smsTimer.schedule(object : Runnable {
            override fun run() {
                tickSmsTimer()
            }
        }, 0, 1, TimeUnit.SECONDS)
    }

    private val smsTimer = RepeatingTask()
    private var smsSecondsLeft = 60

    /**
     * Called by smsTimer. View calls are posted to the main looper. The task cancels itself when
     * the count reaches 0 or below.
     */
    private fun tickSmsTimer() {
        if (--smsSecondsLeft <= 0) {
            smsTimer.cancel()
            mainHandler.post(object : Runnable {
                override fun run() {
                    viewState!!.setCodeInputEnabled(true)
                }
            })
        } else {
            mainHandler.post(object : Runnable {
                override fun run() {
                    showSmsSecondsLeft()
                }
            })
        }
    }

    private fun showSmsSecondsLeft() {
        viewState!!.showResendTimer(smsSecondsLeft)
    }

    private fun enableResendButton() {
        viewState!!.setButtonEnabled(true)
    }

    private fun disableResendButton() {
        viewState!!.setButtonEnabled(false)
    }

    /**
     * The UL_BIRZHA variant only hides the keyboard. Other variants finish the screen when the
     * registration form is complete and otherwise show the empty state.
     */
    fun showNextScreen() {
        when (BuildVariantChecker.variant) {
            BuildVariantChecker.Variant.UL_BIRZHA -> viewState!!.hideKeyboard()
            else -> if (RegistrationForm.isFormCompleted) {
                viewState!!.finishScreen()
            } else {
                viewState!!.showEmptyState()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing and cancelling both countdowns stops further replies and ticks from
        // reaching a detached view.
        EventBus.unsubscribe(this)
        retryTimer.cancel()
        smsTimer.cancel()
    }

    /**
     * The resend button is disabled for non-testers. The counter resets to 60 and re-enables the
     * button when a tick brings it to 0.
     */
    fun startRetryTimer() {
        if (!HolidayManager.Access.hasRole(HolidayManager.Access.Role.TESTER)) {
            mainHandler.post(object : Runnable {
                override fun run() {
                    disableResendButton()
                }
            })
        }
        retrySecondsLeft = 60
        retryTimer.schedule(object : Runnable {
            override fun run() {
                tickRetryTimer()
            }
        }, 0, 1, TimeUnit.SECONDS)
    }

    private fun tickRetryTimer() {
        if (--retrySecondsLeft <= 0) {
            retryTimer.cancel()
            mainHandler.post(object : Runnable {
                override fun run() {
                    enableResendButton()
                }
            })
        } else {
            mainHandler.post(object : Runnable {
                override fun run() {
                    showRetrySeconds()
                }
            })
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // A registered account goes straight to onLoginSuccess and skips the EventBus
        // subscription, so this presenter handles no replies in that case.
        if (AccountManager.isRegistered()) {
            onLoginSuccess()
            return
        }

        EventBus.subscribe(this,
                RequestType.ENTER,
                RequestType.ACTIVATE_PULT,
                RequestType.REQUEST_ACTIVATION_CODE,
                RequestType.CONFIRM_POLICY)


        // A stored earlier successful login or a sent application makes the view show the code
        // error.
        if (Preferences.getBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", false) ||
                Preferences.getBoolean("REGISTRATION_HAS_SENT_APPLICATION", false)) {
            viewState.showCodeError()
        }

        viewState.showLoginType(loginType)

        // fromIntent is read only here, so handleIntent must run before the first view attach for
        // the policy dialog to be hidden.
        if (fromIntent) {
            viewState.hidePolicyDialog()
        }
    }

    fun handleIntent(context: Context, intent: Intent?) {
        // Only a true extra sets the flag. A null intent or a missing extra leaves it unchanged.
        if (intent != null && intent.getBooleanExtra(EnterActivity.confirmPolicyExtra, false)) {
            fromIntent = true

        }

        // Country detection runs on the IO scope without being awaited, so login continues at
        // once.
        scope.launch {
            CountryDetector.detectCountry(context)
        }
        // The push token is kept before the login's next step sends it.
        MessagingService.fetchToken(context) { token, _ -> AppMessagingService.sendToken(token) }
    }

    fun onLoginSuccess() {
        // Both flags are stored before any view work, so a later onFirstViewAttach sees the
        // account as registered and the earlier login flag as set.
        Preferences.putBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", true)
        Preferences.putBoolean("IS_REGISTERED", true)

        if (AppConfig.isLoaded()) {
            viewState.showKeyboard()
        } else {
            // The completion flag is ignored, so the keyboard appears whether or not the config
            // finished loading within the wait.
            waitThenCallback { viewState.showKeyboard() }
        }
    }

    /**
     * The callback gets the completion flag that AppConfig.waitForLoad reports after waiting up to
     * 2000. The config is asked for here: the main screen's map reads its layers when it opens.
     */
    fun waitThenCallback(callback: (completed: Boolean) -> Unit) {
        viewState.hideLoadSettingsProgress()
        AppConfigCache.refresh()
        // The view's progress call runs before the caller's callback, so any view changes the
        // callback makes come after it.
        AppConfig.waitForLoad(2000) {
            viewState.showLoadSettingsProgress()
            callback(it)
        }
    }

    override fun onRequestFailed(type: RequestType) {
        // Only ENTER failures release requestInFlight. Failures of other types leave it as it is.
        if (type == RequestType.ENTER) {
            requestInFlight = false
        }

        // A CONFIRM_POLICY failure shows error 103. Every other type hides enter progress and
        // shows the login error.
        when (type) {
            RequestType.CONFIRM_POLICY -> {
                viewState.showConfirmPolicyProgress()
                viewState.showError(ErrorCatalog.ERROR_CODE_103)
            }
            else -> {
                viewState.hideEnterProgress()
                viewState.showLoginError()
            }
        }
    }

    override fun onResponse(type: RequestType, response: ServerResponse) {
        // Enter progress is hidden for every reply. The branches below are checked in order, so a
        // reply matching several types is handled by the first branch that matches.
        viewState.hideEnterProgress()
        if (type === RequestType.ENTER) {
            requestInFlight = false
        }

        if (response is JsonResponse) {
            // Allowed city: the next-step request goes out with the GCM type and progress is shown
            // again. Otherwise the password input returns, and error 115 is shown only when the
            // reply carries "wcity".
            if (isCityAllowed(response.json)) {
                RequestExecutor.execute(ApiEndpoints.nextStepRequest(BuildVariantChecker.gcmType()))
                viewState.showEnterProgress()
            } else {
                showPasswordInput()

                if (response.json.has("wcity")) {
                    viewState.showError(ErrorCatalog.ERROR_CODE_115)
                }
            }
        } else if (response is LoginResponse) {
            // The same city check as above, except that success completes the login locally
            // instead of sending another request.
            if (isCityAllowed(response.json)) {
                onLoginSuccess()
            } else {
                showPasswordInput()

                if (response.json.has("wcity")) {
                    viewState.showError(ErrorCatalog.ERROR_CODE_115)
                }
            }
        } else if (response is ActivationRequiredResponse) {
            // An activation-required reply opens the code dialog and starts the 60-second resend
            // countdown.
            viewState.showActivationCodeDialog()
            viewState.showSmsInput()
            startRetryTimer()
        } else if (response is ResubmitResponse) {
            submitPassword(lastPassword)
        } else if (response is TextErrorResponse) {
            // Non-empty text shows the reply's error code, while null or empty text shows the
            // policy. showSmsSent runs in both cases.
            val text = response.error.text
            if (text != null && text.length > 0) {
                viewState.showError(response.error.error)
            } else {
                viewState.showPolicy()
            }
            viewState.showSmsSent()
        } else if (response is ErrorResponse) {
            // ENTER_USE_NICKNAME switches to nickname login and persists the choice. Then a
            // TextError with non-empty text shows a blocked-status dialog and returns before
            // showError.
            if (response.error == ErrorCatalog.ENTER_USE_NICKNAME) {
                if (loginType !== LoginType.NICK_NAME) {
                    changeLoginType(LoginType.NICK_NAME)
                }
            }
            if (response is TextError) {
                val text = response.text
                if (text != null && text.length > 0) {
                    viewState.showInfoDialog(R.string.status_blocked, text)
                    return
                }
            }
            viewState.showError(response.error)
        } else if (response is SmsCodeResult) {
            viewState.showConfirmPolicyProgress()

            // SMS_SEND_WAIT takes its wait from the reply's "tl" field, falling back to 60 when it
            // is missing. CONFIRM_OK stops the SMS countdown and resends lastPassword. Unlisted
            // statuses do nothing.
            when (response.type) {
                SmsCodeResult.SmsCodeStatus.SMS_SENT -> {
                    viewState.hidePolicyDialog()
                    startSmsWait()
                }
                SmsCodeResult.SmsCodeStatus.SMS_SEND_WAIT -> {
                    viewState.hidePolicyDialog()
                    startSmsWait(response.response.optInt("tl", 60))
                }
                SmsCodeResult.SmsCodeStatus.CONFIRM_OK -> {
                    viewState.showPolicyDialog()
                    smsTimer.cancel()
                    submitPassword(lastPassword)
                }
                SmsCodeResult.SmsCodeStatus.INCORRECT_CODE -> viewState.showRetryButton()
                else -> {
                }
            }
        } else if (response is OpenUrlResponse) {
            viewState.openUrl(response.url, response.title)
        } else if (response is RetryableStatus) {
            // The stored password is removed after the view is switched to phone login.
            switchToPhoneLogin()
            Preferences.remove("PASSWORD")
        } else if (response is StatusOnlyResponse) {
            viewState.hideLoginProgress()
        } else {
            // Any reply not matched above counts as a failed attempt. The stored password is
            // cleared and the input is shown again.
            failedAttempts++

            showPasswordInput()
            Preferences.remove("PASSWORD")

            if (failedAttempts >= 2) {
                viewState.showSmsSent()
            }
        }
    }

    fun showPasswordInput() {
        viewState.showPolicyDialog()

        // In phone mode the progress dialog is shown, and in nickname mode it is hidden.
        if (loginType === LoginType.PHONE_NUMBER) {
            viewState.showProgressDialog()
        } else {
            viewState.hideProgressDialog()
        }
    }

    /**
     * lastPassword is stored before validation, so even rejected input is what later resends use.
     */
    fun submitPassword(password: String?) {
        var password = password
        lastPassword = password
        if (password == null || password.length == 0) {
            showPasswordInput()
            return
        }

        // A value equal to testPassword sends nothing and only hides the retry button.
        if (password == testPassword) {
            viewState.hideRetryButton()
            return
        }

        // The length check applies only when a country is found for the number. For a country with
        // minLength 10 and maxLength 10, an 11-digit normalized number is rejected. Without a
        // match, any normalized number is sent.
        if (loginType === LoginType.PHONE_NUMBER) {
            val formatted = PhoneFormatter.normalize(password)
            val code = PhoneCountries.Country.findByPhone(password)
            if (code != null) {
                if (formatted.length < code.minLength || formatted.length > code.maxLength) {
                    showPasswordInput()
                    return
                }
            }
            password = formatted
        } else {
            // An all-digit nickname such as "12345" is rejected, while "ab12" passes.
            if (Pattern.compile("\\d+").matcher(password).matches() || password.length == 0) {
                showPasswordInput()
                return
            }
        }

        // Repeated submits while a request is pending are dropped without any view feedback.
        if (!requestInFlight) {
            requestInFlight = true

            // The count increases before the 15000 ms gap check, so a slow attempt resets it to 0
            // and is sent immediately.
            attemptCount++

            Preferences.putString("PASSWORD", password)

            viewState.showLoading()
            viewState.showEnterProgress()


            if (System.currentTimeMillis() - lastAttemptTime > 15000) {
                attemptCount = 0
            }

            lastAttemptTime = System.currentTimeMillis()

            // back off when attempts follow each other quickly
            if (attemptCount > 2) {
                // Attempts less than 15 s apart keep raising the count. The third gets a 2000 ms
                // delay, the fourth 4000 ms, and so on.
                val delay = (2000 * (attemptCount - 2)).toLong()
                Logger.log("Enter", "delay " + delay)
                Logger.runDelayed(delay) {
                    RequestExecutor.execute(ApiEndpoints.enterRequest())
                }
            } else {
                RequestExecutor.execute(ApiEndpoints.enterRequest())
            }
        }
    }

    fun isCityAllowed(response: JSONObject): Boolean {
        // A reply without "wcity" is checked as "UNDEFINED".
        val status = response.optString("wcity", "UNDEFINED")
        return BuildVariantChecker.isAllowedCity(status)
    }

    fun saveLoginType(type: LoginType) {
        // The ordinal is written only when the type actually changes. This method does not update
        // the view.
        if (loginType !== type) {
            loginType = type
            Preferences.putInt("ENTER_PREV_USED_SINGIN_TYPE_ORDINAL", loginType.ordinal)
        }
    }

    fun changeLoginType(type: LoginType) {
        // Unlike saveLoginType, this also makes the view show the new type.
        if (loginType !== type) {
            saveLoginType(type)
            viewState.showLoginType(loginType)
        }
    }

    fun switchToPhoneLogin() {
        // The view is switched to phone login only once per presenter. The presenter's own
        // loginType is not changed here.
        if (!phoneHintShown) {
            phoneHintShown = true
            viewState.setLoginType(LoginType.PHONE_NUMBER)
        }
        showPasswordInput()
    }
}
