package unnamed

import moxy.MvpView
import ru.seltetia.android.pult.mvp.presenter.EnterPresenter

/**
 * The login screen as EnterPresenter drives it (EnterActivity implements it). Several names
 * describe the screen's parts rather than what a call does there; the comments say what the
 * screen shows.
 */
interface EnterView : MvpView {
    /** Hides the soft keyboard before a login request. */
    fun showLoading()

    /** Seconds left until the activation code may be requested again (close button label). */
    fun showTimer(secUntilFinish: Int)

    fun showError(error: ErrorCatalog.ErrorInfo)

    /** An error given as a string resource. */
    fun showErrorCode(error: Int)

    /** The connection error dialog. */
    fun showLoginError()

    /** Closes the policy confirmation dialog. */
    fun showPolicyDialog()

    /** The "activation needed" dialog. */
    fun showPolicy()

    /** The "driver not found" dialog offering registration. */
    fun setLoginType(login_type: EnterPresenter.LoginType)

    /** Login succeeded: the main screen opens. */
    fun showKeyboard()

    /** Opens the legal-carrier registration (UL_BIRZHA build). */
    fun hideKeyboard()

    /** Shows the "loading settings" progress. */
    fun hideLoadSettingsProgress()

    /** Hides the "loading settings" progress. */
    fun showLoadSettingsProgress()

    /** Opens [url] (a page to accept, e.g. an offer) titled [title]. */
    fun openUrl(url: String, title: String)

    /** The city list for drivers of other cities. */
    fun showEmptyState()

    fun showActivationCodeDialog()

    /** Shows the "become a driver" block. */
    fun showSmsSent()

    /** Hides the progress of the policy dialog. */
    fun showConfirmPolicyProgress()

    /** Shows the progress of the policy dialog. */
    fun hideConfirmPolicyProgress()

    /** Enables the policy dialog's "resend code" button. */
    fun setCodeInputEnabled(enable: Boolean)

    fun hideEnterProgress()

    fun showEnterProgress()

    /** Focuses the login field and shows the keyboard. */
    fun showCodeError()

    fun hideActivationCodeDialog()

    /** Enables the activation dialog's close button (the resend countdown ended). */
    fun setButtonEnabled(enable: Boolean)

    /** Seconds left until the policy SMS may be sent again. */
    fun showResendTimer(secUntilFinish: Int)

    /** The confirmation code was wrong. */
    fun showRetryButton()

    /** Opens the tester settings overlay. */
    fun hideRetryButton()

    /** Opens the driver registration. */
    fun finishScreen()

    /** Marks the phone number as incorrect. */
    fun showProgressDialog()

    /** Marks the nickname as incorrect. */
    fun hideProgressDialog()

    fun showInfoDialog(title: Int, text: String)

    /** The "console disabled" dialog. */
    fun hideLoginProgress()

    /** Switches the input between phone and nickname login. */
    fun showLoginType(type: EnterPresenter.LoginType)

    /** The policy confirmation dialog with its SMS code input. */
    fun hidePolicyDialog()

    /** Starts listening for the activation SMS. */
    fun showSmsInput()
}
