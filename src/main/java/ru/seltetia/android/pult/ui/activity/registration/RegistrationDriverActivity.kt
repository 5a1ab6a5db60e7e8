/*
 * Runs a new driver's registration as a series of fragments in one container, with each step
 * chosen by RegistrationDriverPresenter through RegistrationDriverView calls. Fragments report
 * user actions through the public methods and host interfaces here, which forward them to the
 * presenter; a country choice is the one exception, since it arrives as an index into
 * Country.values(). Back and Up both go to the presenter first, and it may consume them. Once the
 * phone is confirmed, the phone, code, city and city type become this activity's result.
 * formFields and presenterState hold the data for the form and state steps.
 */
package ru.seltetia.android.pult.ui.activity.registration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.registration.RegistrationDriverPresenter
import ru.seltetia.android.pult.mvp.presenter.registration.RegistrationDriverPresenter.DriverScreenState
import unnamed.AnalyticsLogger
import unnamed.AppType
import unnamed.BaseActivity
import unnamed.Country
import unnamed.ErrorCatalog
import unnamed.ErrorFragment
import unnamed.Logger
import unnamed.OrderType
import unnamed.RegistrationChoiceFragment
import unnamed.RegistrationCodeFragment
import unnamed.RegistrationDriverView
import unnamed.RegistrationForm
import unnamed.RegistrationForm2
import unnamed.RegistrationFormFragment
import unnamed.RegistrationSelectServiceFragment
import unnamed.RegistrationStateFragment
import unnamed.ToastHelper

/**
 * "Become a driver": the steps of a new driver's registration, one fragment at a time (country,
 * service, city, phone and SMS code, application form, state of the sent application). The
 * presenter leads the steps; the fragments call back into this screen.
 */
class RegistrationDriverActivity : BaseActivity(), RegistrationDriverView, ErrorFragment.Host,
    RegistrationStateFragment.Host, RegistrationChoiceFragment.Host {

    @InjectPresenter
    lateinit var presenter: RegistrationDriverPresenter

    /** The form the form step shows and edits (null before that step). */
    var formFields: List<RegistrationForm2.Field2>? = null
        private set

    /** The state of the application the form step belongs to. */
    var presenterState: DriverScreenState? = null
        private set

    private lateinit var progress: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        progress = findViewById(R.id.registration_progress)
        setSupportActionBar(findViewById<Toolbar>(R.id.registration_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.action_become_a_driver)
        // onCreate shows no fragment itself; the first step comes from the presenter.
        presenter.attachContext(this)
        AnalyticsLogger.trackActivityScreen(this, "RegistrationDriverActivity")
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up goes through onBackPressed, so it gets the same presenter check as the system Back
        // button.
        onBackPressed()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // presenter.onBackPressed returns true when it handled Back. Only otherwise does the
        // default run, and that closes the screen, because the steps are never added to the back
        // stack.
        if (!presenter.onBackPressed()) super.onBackPressed()
    }

    // ------------------------------------------------------------------ calls from the fragments

    fun onServiceSelected(vehicleType: OrderType) = presenter.onServiceSelected(vehicleType)

    fun requestSmsCode(phone: String, anyway: Boolean) = presenter.requestSmsCode(phone, anyway)

    fun onSmsCodeRequested(phone: String, code: String) = presenter.onSmsCodeRequested(phone, code)

    fun onSendApplication() = presenter.onSendApplication()

    override fun onChoice(kind: RegistrationChoiceFragment.Kind, id: Int) {
        when (kind) {
            // A country id is an ordinal index into Country.values(), and an index out of range is
            // ignored. A city id goes to the presenter unchecked.
            RegistrationChoiceFragment.Kind.COUNTRY -> Country.values().getOrNull(id)?.let { presenter.onCountrySelected(it) }
            RegistrationChoiceFragment.Kind.CITY -> presenter.onCitySelected(id)
        }
    }

    /**
     * The error kind goes back to the presenter's retry, unlike the car screen, which always
     * reloads the application.
     */
    override fun onErrorRetry(error: ErrorFragment.Error) = presenter.retry(error)

    override fun onCheckStatus() = presenter.loadApplication()

    override fun onRegistrationDone() = finish()

    // ------------------------------------------------------------------ steps

    private val current: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.registration_container)

    private fun show(fragment: Fragment) {
        // The keyboard is hidden before every step change, so a keyboard left open by the previous
        // fragment does not stay over the new one.
        Logger.hideKeyboard(this)
        // Committed at once, even after state was saved, so current and codeFragment see the new
        // step straight away.
        supportFragmentManager.beginTransaction()
            .replace(R.id.registration_container, fragment)
            .commitNowAllowingStateLoss()
    }

    /**
     * Null whenever another step is showing, which turns the SMS callbacks below into no-ops
     * outside the phone step.
     */
    private val codeFragment: RegistrationCodeFragment?
        get() = current as? RegistrationCodeFragment

    override fun showCountrySelection(country: Country) {
        // the suggested country first
        val countries = RegistrationForm.supportedServices.map { it.country }.distinct().sortedBy { it != country }
        show(RegistrationChoiceFragment.countries(countries))
        supportActionBar?.setTitle(R.string.registration_select_country)
    }

    override fun showCountry(country: Country) {
        show(RegistrationSelectServiceFragment.newInstance(country))
    }

    override fun showCitySelection() {
        // The city list starts empty; showCities fills it in place once the cities arrive.
        show(RegistrationChoiceFragment.cities(emptyList()))
        supportActionBar?.setTitle(R.string.registration_select_city)
    }

    override fun showCities(cities: List<Pair<Int, String>>) {
        val choice = current as? RegistrationChoiceFragment
        // Only a city choice that is already shown gets updated in place. A country choice or any
        // other step is replaced by a new city list.
        if (choice != null && choice.kind == RegistrationChoiceFragment.Kind.CITY) {
            choice.setEntries(cities)
        } else {
            show(RegistrationChoiceFragment.cities(cities))
            supportActionBar?.setTitle(R.string.registration_select_city)
        }
    }

    override fun showPhoneScreen() {
        // The fragment is created only if it is not already there, so repeated calls do not
        // recreate it and lose what it holds.
        if (current !is RegistrationCodeFragment) show(RegistrationCodeFragment())
    }

    override fun showRegistrationForm(fields: List<RegistrationForm2.Field2>, state: DriverScreenState) {
        // Both values are stored before the form is refreshed or created, so the fragment work
        // runs with them already in place.
        formFields = fields
        presenterState = state
        val form = current as? RegistrationFormFragment
        if (form != null) {
            form.refreshAdapter()
            form.refreshButtons()
        } else {
            show(RegistrationFormFragment())
        }
    }

    override fun showRegistrationState(state: DriverScreenState) {
        presenterState = state
        show(RegistrationStateFragment.newInstance(state, presenter.stateMessage))
        // The title switches only for the state step; the form step keeps whatever title was set
        // before it.
        supportActionBar?.setTitle(R.string.registration_application)
    }

    override fun showFragmentError(error: ErrorFragment.Error) {
        show(ErrorFragment.newInstance(error))
    }

    override fun navigateToConfirmation(phone: String, smsCode: String, city: Int, cityType: AppType) {
        // the phone is confirmed: the application form comes next; the caller learns which
        // registration this is
        Logger.hideKeyboard(this)
        // The plus sign is added here, so phone arrives without one; for example, 12345 shows as
        // +12345.
        supportActionBar?.subtitle = "+$phone"
        // setResult does not finish the activity. The result reaches the caller only when the
        // screen later closes, by Back or by onRegistrationDone. cityType is stored by its enum
        // name.
        setResult(
            Activity.RESULT_OK, Intent()
                .putExtra(EXTRA_PHONE, phone)
                .putExtra(EXTRA_SMS_CODE, smsCode)
                .putExtra(EXTRA_CITY, city)
                .putExtra(EXTRA_CITY_TYPE, cityType.name)
        )
    }

    // ------------------------------------------------------------------ phone and SMS code

    override fun showSmsCodeIncorrectError() {
        codeFragment?.showWrongCodeError()
    }

    override fun showSmsCodeExpiredError() {
        codeFragment?.showCodeExpiredDialog()
    }

    override fun showSmsCodeAlreadySentError() {
        codeFragment?.showAlreadySentDialog()
    }

    override fun showRequestSmsCodeError() {
        ToastHelper.showResource(this, R.string.registration_error_request_code)
    }

    override fun showRequestingProgress() = showFullscreenProgress()

    override fun hideRequestingProgress() = hideFullscreenProgress()

    override fun blockRequestCodeButton() {
        codeFragment?.disableSendButton()
    }

    override fun unblockRequestCodeButton() {
        codeFragment?.resetSendButton()
    }

    override fun showResendCountdown(sec: Long) {
        // The send button is disabled before the countdown starts, so the button and the countdown
        // change together.
        codeFragment?.disableSendButton()
        codeFragment?.showResendCountdown(sec)
    }

    override fun blockPhoneEditing() {
        codeFragment?.disablePhoneField()
    }

    override fun unblockPhoneEditing() {
        codeFragment?.enablePhoneField()
    }

    override fun blockSmsCodeEditing() {
        codeFragment?.disableCodeField()
    }

    override fun unblockSmsCodeEditing() {
        codeFragment?.enableCodeField()
    }

    override fun focusOnSmsCode() {
        // Focus goes to the code field by its id inside the fragment's view. Nothing happens if
        // there is no code fragment or its view is not created.
        codeFragment?.view?.findViewById<View>(R.id.view_ed_code)?.requestFocus()
    }

    override fun resetForm() {
        // Undoes the blocks above in one call: the send button, both fields and the cancel button.
        codeFragment?.apply {
            resetSendButton()
            enablePhoneField()
            enableCodeField()
            enableCancelButton()
        }
    }

    override fun showCheckingProgress() {
        // The code keyboard is hidden before the progress covers the screen.
        codeFragment?.hideCodeKeyboard()
        showFullscreenProgress()
    }

    override fun hideCheckingProgress() = hideFullscreenProgress()

    override fun unblockConfirmButton() {
        // The cancel button is made visible and then enabled, since it may have been hidden or
        // disabled earlier.
        codeFragment?.showCancelButton()
        codeFragment?.enableCancelButton()
    }

    // ------------------------------------------------------------------ messages and progress

    override fun showFullscreenProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideFullscreenProgress() {
        progress.visibility = View.GONE
    }

    override fun showLoadCitiesError() {
        ToastHelper.showResource(this, R.string.registration_error_load_cities)
    }

    override fun showGenerateKeyError() {
        // A key generation failure uses a fixed catalog error rather than a string resource.
        ToastHelper.showError(this, ErrorCatalog.ERROR_CODE_109)
    }

    override fun showSendApplicationError() {
        ToastHelper.showResource(this, R.string.registration_error_send_application)
    }

    override fun showApplocationStatusError() {
        ToastHelper.showResource(this, R.string.registration_error_load_application)
    }

    override fun showApplicationSent() {
        ToastHelper.showResource(this, R.string.registration_application_sent)
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    override fun showMessage(text: String) {
        ToastHelper.showMessage(this, text)
    }

    companion object {
        const val EXTRA_PHONE = "EXTRA_PHONE"
        const val EXTRA_SMS_CODE = "EXTRA_SMS_CODE"
        const val EXTRA_CITY = "EXTRA_CITY"
        const val EXTRA_CITY_TYPE = "EXTRA_CITY_TYPE"
    }
}
