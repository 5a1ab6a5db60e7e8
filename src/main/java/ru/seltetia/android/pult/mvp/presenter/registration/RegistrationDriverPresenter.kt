/*
 * Runs a new driver's registration as a chain of steps: country, service, city, phone with SMS
 * confirmation, then the application. Each step sends its request with the presenter as listener,
 * and onResponse and onRequestFailed route the answers by request type. The step field records
 * where onBackPressed is. After the SMS check, the phone, code, city and service are saved in
 * Preferences. Once the server reports a state without a form a flag is saved too, so a later
 * start goes straight to the status request. The form joins the enabled rows of two parts, the
 * driver's rows first.
 */
package ru.seltetia.android.pult.mvp.presenter.registration

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.Locale
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONArray
import org.json.JSONException
import unnamed.ApiEndpoints
import unnamed.AppType
import unnamed.CarRegistrationFields
import unnamed.Country
import unnamed.ErrorFragment
import unnamed.ErrorResponse
import unnamed.EventBus
import unnamed.JsonResult
import unnamed.StatusResponse
import unnamed.OrderType
import unnamed.Preferences
import unnamed.RegistrationDriverView
import unnamed.RegistrationForm
import unnamed.RegistrationForm2
import unnamed.RegistrationStatusModel
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.ResponseParser
import unnamed.Service

/**
 * A new driver's registration: country, service, city, the phone confirmed by SMS, then the
 * application form (the driver's part, [RegistrationForm], and the car's part,
 * [CarRegistrationFields]) and its state on the server. A sent application is remembered
 * ("REGISTRATION_HAS_SENT_APPLICATION"), so the next start shows its state.
 */
@InjectViewState
class RegistrationDriverPresenter : MvpPresenter<RegistrationDriverView>(), EventBus.EventListener {

    /** The application's state on the server. */
    enum class DriverScreenState(val code: String) {
        /** No application yet: the form is to be filled in. */
        NEW("new"),
        /**
         * Also the fallback for state codes this app does not know.
         */
        ON_REVIEW("on_review"),
        /** The service asks to correct some fields. */
        NEED_FIXING("need_fixing"),
        ACCEPTED("accepted"),
        DECLINED("declined");

        /** The form is shown in this state (else the state screen). */
        val showsForm: Boolean
            get() = this == NEW || this == NEED_FIXING

        /**
         * Example: null or an empty code gives NEW, "declined" gives DECLINED, and any other
         * unknown text gives ON_REVIEW.
         */
        companion object {
            /** No state means no application yet; a state this app does not know is under review. */
            fun of(code: String?): DriverScreenState =
                if (code.isNullOrEmpty()) NEW else values().firstOrNull { it.code == code } ?: ON_REVIEW
        }
    }

    /** The registration steps in the order they are shown. */
    private enum class Step { COUNTRY, SERVICE, CITY, PHONE, APPLICATION }

    /**
     * Decides what onBackPressed does; set as each step's screen is shown.
     */
    private var step = Step.COUNTRY
    /**
     * Starts from the device locale's country; replaced by the chosen or stored one.
     */
    private var country: Country = defaultCountry()
    private var service: Service? = null
    private var cityId = -1
    /**
     * The phone and code sent with the status and application requests; both are saved once the
     * code is confirmed.
     */
    private var phone = ""
    private var smsCode = ""

    private var context: Context? = null
    /**
     * Empty until a status answer in a form state builds the driver and car parts; while it is
     * empty, form redraws do nothing.
     */
    private var parts: List<RegistrationForm2> = emptyList()

    /** The state and the driver-facing text of the last state answer. */
    var state: DriverScreenState = DriverScreenState.NEW
        private set
    var stateMessage: String = ""
        private set

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Seconds left before a new code may be requested; lowered by one each second.
     */
    private var countdownLeft = 0L
    private val countdown = object : Runnable {
        override fun run() {
            // Example: 3 shows 3, 2 and 1 a second apart, and the button and phone field unlock a
            // second after the 1.
            if (countdownLeft <= 0) {
                viewState.unblockRequestCodeButton()
                viewState.unblockPhoneEditing()
            } else {
                viewState.showResendCountdown(countdownLeft)
                countdownLeft--
                handler.postDelayed(this, 1000L)
            }
        }
    }

    /** The presenter builds the form's rows with the screen's context (their texts). */
    fun attachContext(context: Context) {
        this.context = context.applicationContext
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val stored = AppType.fromName(Preferences.getString(PREF_APP_TYPE, null))
        val storedPhone = Preferences.getString(PREF_PHONE, null)
        val storedCode = Preferences.getString(PREF_CODE, null)
        // All four must hold: a known app type, a saved phone, a saved code and the sent flag.
        // Otherwise registration starts over at the country step.
        if (stored != AppType.UNDEFINED && !storedPhone.isNullOrEmpty() && !storedCode.isNullOrEmpty() &&
            Preferences.getBoolean(PREF_SENT, false)
        ) {
            // an application was sent from this device: show how it goes
            service = stored
            // The country comes from the stored type and the city from its own key; with the saved
            // phone and code, the status request needs no earlier step.
            country = stored.country
            cityId = Preferences.getInt(PREF_CITY, -1)
            phone = storedPhone
            smsCode = storedCode
            loadApplication()
        } else {
            showCountries()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not call the view after the presenter is gone.
        handler.removeCallbacks(countdown)
    }

    // ------------------------------------------------------------------ steps

    private fun showCountries() {
        step = Step.COUNTRY
        val countries = countries()
        // With no countries the error screen shows; with one, the choice is skipped and that
        // country is taken at once.
        when {
            countries.isEmpty() -> viewState.showFragmentError(ErrorFragment.Error.NO_SERVICES)
            countries.size == 1 -> onCountrySelected(countries[0])
            else -> viewState.showCountrySelection(country)
        }
    }

    fun onCountrySelected(country: Country) {
        this.country = country
        // A country without a service ends on the error screen, whose retry returns to the country
        // step.
        if (!RegistrationForm.hasServiceInCountry(country)) {
            viewState.showFragmentError(ErrorFragment.Error.NO_SERVICES)
            return
        }
        step = Step.SERVICE
        viewState.showCountry(country)
    }

    fun onServiceSelected(vehicleType: OrderType) {
        // The service is looked up by vehicle type within the chosen country; when none is found,
        // the no-services error shows.
        val found = RegistrationForm.findService(vehicleType, country)
        if (found == null) {
            viewState.showFragmentError(ErrorFragment.Error.NO_SERVICES)
            return
        }
        service = found
        loadCities()
    }

    private fun loadCities() {
        // Without a service nothing is requested, and the step stays as it was.
        val service = service ?: return
        step = Step.CITY
        viewState.showCitySelection()
        RequestExecutor.execute(ApiEndpoints.Registration.cities(country, service), this)
    }

    fun onCitySelected(cityId: Int) {
        this.cityId = cityId
        // Only records the city; nothing is requested until a code is asked for.
        step = Step.PHONE
        viewState.showPhoneScreen()
    }

    fun requestSmsCode(phone: String, anyway: Boolean) {
        // The button and phone field stay blocked until the answer, a failure or the countdown's
        // end unlocks them; anyway is passed to the server as given.
        val service = service ?: return
        this.phone = phone
        viewState.showRequestingProgress()
        viewState.blockRequestCodeButton()
        viewState.blockPhoneEditing()
        RequestExecutor.execute(ApiEndpoints.Registration.requestSms(phone, cityId, service, anyway), this)
    }

    fun onSmsCodeRequested(phone: String, code: String) {
        this.phone = phone
        // Kept so that a confirmed code can be saved with the phone.
        this.smsCode = code
        viewState.showCheckingProgress()
        viewState.blockSmsCodeEditing()
        RequestExecutor.execute(ApiEndpoints.Registration.checkSms(phone, code), this)
    }

    /** Asks the server for the application's state and what the form must ask. */
    fun loadApplication() {
        val service = service ?: return
        // Set before the request, so back from here closes the screen even while the status loads.
        step = Step.APPLICATION
        viewState.showFullscreenProgress()
        RequestExecutor.execute(
            ApiEndpoints.Registration.status(ApiEndpoints.Registration.CHANNEL_DRIVER, phone, smsCode, cityId, service), this
        )
    }

    /** Sends the form; the fragment has validated it. */
    fun onSendApplication() {
        val service = service ?: return
        val fields = try {
            // The parts' rows are appended into one array in the parts' order, the driver's first;
            // a part that fails to serialize aborts the send with an error.
            JSONArray().also { all -> parts.forEach { part -> part.toJsonArray().let { for (i in 0 until it.length()) all.put(it.get(i)) } } }
        } catch (e: IOException) {
            viewState.showSendApplicationError()
            return
        } catch (e: JSONException) {
            viewState.showSendApplicationError()
            return
        }
        viewState.showFullscreenProgress()
        RequestExecutor.execute(
            ApiEndpoints.Registration.send(ApiEndpoints.Registration.CHANNEL_DRIVER, phone, smsCode, cityId, service, fields), this
        )
    }

    /** Repeats what failed. */
    fun retry(error: ErrorFragment.Error) {
        // Each retry repeats its step from the start; NO_SERVICES goes back to the country choice.
        when (error) {
            ErrorFragment.Error.LOAD_CITIES -> loadCities()
            ErrorFragment.Error.LOAD_APPLICATION -> loadApplication()
            ErrorFragment.Error.NO_SERVICES -> showCountries()
        }
    }

    /** Goes one step back; false when the screen should close. */
    fun onBackPressed(): Boolean {
        when (step) {
            // The application step and the first step close the screen. So does the service step
            // when only one country exists, since its choice was skipped.
            Step.COUNTRY, Step.APPLICATION -> return false
            Step.SERVICE -> if (countries().size > 1) showCountries() else return false
            // Back from the city list shows the service step again for the same country.
            Step.CITY -> onCountrySelected(country)
            Step.PHONE -> {
                // Leaving the phone step stops the countdown; back then loads the city list again
                // from the server.
                handler.removeCallbacks(countdown)
                loadCities()
            }
        }
        return true
    }

    // ------------------------------------------------------------------ answers

    override fun onResponse(type: RequestType, response: StatusResponse) {
        when (type) {
            RequestType.REGISTRATION_CITIES -> onCities(response)
            RequestType.REGISTRATION_REQUEST_SMS -> onSmsRequested(response)
            RequestType.REGISTRATION_CHECK_SMS -> onSmsChecked(response)
            RequestType.REGISTRATION_STATUS -> onStatus(response)
            RequestType.REGISTRATION_SEND_APPLICATION -> onSent(response)
            else -> Unit
        }
    }

    override fun onRequestFailed(type: RequestType) {
        // The SMS failures unlock the controls their requests locked; the city and status failures
        // end on a retryable error screen.
        when (type) {
            RequestType.REGISTRATION_CITIES -> {
                viewState.showLoadCitiesError()
                viewState.showFragmentError(ErrorFragment.Error.LOAD_CITIES)
            }
            RequestType.REGISTRATION_REQUEST_SMS -> {
                viewState.hideRequestingProgress()
                viewState.showRequestSmsCodeError()
                viewState.unblockRequestCodeButton()
                viewState.unblockPhoneEditing()
            }
            RequestType.REGISTRATION_CHECK_SMS -> {
                viewState.hideCheckingProgress()
                viewState.unblockSmsCodeEditing()
                viewState.unblockConfirmButton()
                viewState.showRequestSmsCodeError()
            }
            RequestType.REGISTRATION_STATUS -> {
                viewState.hideFullscreenProgress()
                viewState.showApplocationStatusError()
                viewState.showFragmentError(ErrorFragment.Error.LOAD_APPLICATION)
            }
            RequestType.REGISTRATION_SEND_APPLICATION -> {
                viewState.hideFullscreenProgress()
                viewState.showSendApplicationError()
            }
            else -> Unit
        }
    }

    private fun onCities(response: StatusResponse) {
        // Null when the answer is not a JsonResult or parsing throws; an empty list is handled the
        // same as a failure.
        val cities = (response as? JsonResult)?.let { safely { ResponseParser.parseRegistrationCities(it.json) } }
        if (cities.isNullOrEmpty()) {
            (response as? ErrorResponse)?.let { viewState.showError(it.error) } ?: viewState.showLoadCitiesError()
            viewState.showFragmentError(ErrorFragment.Error.LOAD_CITIES)
        } else {
            viewState.showCities(cities)
        }
    }

    private fun onSmsRequested(response: StatusResponse) {
        viewState.hideRequestingProgress()
        val json = (response as? JsonResult)?.json
        when (response.status) {
            // Both a fresh code and an already-sent code allow entering it and start the resend
            // countdown.
            ResponseParser.REG_SMS_SENT, ResponseParser.REG_SMS_ALREADY_SENT -> {
                if (response.status == ResponseParser.REG_SMS_ALREADY_SENT) viewState.showSmsCodeAlreadySentError()
                viewState.unblockSmsCodeEditing()
                viewState.unblockConfirmButton()
                viewState.focusOnSmsCode()
                // The wait comes from "tl" in seconds; it is 60 when the field or the JSON is
                // missing.
                startCountdown(json?.optLong("tl", DEFAULT_RESEND_SECONDS) ?: DEFAULT_RESEND_SECONDS)
            }
            else -> {
                (response as? ErrorResponse)?.let { viewState.showError(it.error) } ?: viewState.showRequestSmsCodeError()
                viewState.unblockRequestCodeButton()
                viewState.unblockPhoneEditing()
            }
        }
    }

    private fun onSmsChecked(response: StatusResponse) {
        // The code field and button unlock whatever the outcome, so a wrong code can be typed
        // again.
        viewState.hideCheckingProgress()
        viewState.unblockSmsCodeEditing()
        viewState.unblockConfirmButton()
        when (response.status) {
            ResponseParser.REG_SMS_CONFIRMED -> {
                // Without a service the confirmation stops here, with the controls unlocked but
                // nothing saved and no move onward.
                val service = service ?: return
                handler.removeCallbacks(countdown)
                // Saved before the status request so a restart can resume;
                // RegistrationAutoPresenter reads the phone and code under the same keys.
                Preferences.putString(PREF_PHONE, phone)
                Preferences.putString(PREF_CODE, smsCode)
                Preferences.putInt(PREF_CITY, cityId)
                Preferences.putString(PREF_APP_TYPE, service.name)
                // The status request follows at once and decides whether the form or the state
                // screen shows.
                viewState.navigateToConfirmation(phone, smsCode, cityId, service)
                loadApplication()
            }
            ResponseParser.REG_SMS_INCORRECT_CODE -> viewState.showSmsCodeIncorrectError()
            ResponseParser.REG_SMS_CODE_EXPIRED -> viewState.showSmsCodeExpiredError()
            else -> (response as? ErrorResponse)?.let { viewState.showError(it.error) } ?: viewState.showRequestSmsCodeError()
        }
    }

    private fun onStatus(response: StatusResponse) {
        viewState.hideFullscreenProgress()
        val model = (response as? JsonResult)?.let {
            safely { ResponseParser.parseRegistrationStatus(it.json, ApiEndpoints.Registration.CHANNEL_DRIVER) }
        }
        // A missing or unparsable answer shows the server's error when there is one, else a
        // generic one, then the retry screen.
        if (model == null) {
            (response as? ErrorResponse)?.let { viewState.showError(it.error) } ?: viewState.showApplocationStatusError()
            viewState.showFragmentError(ErrorFragment.Error.LOAD_APPLICATION)
            return
        }
        state = DriverScreenState.of(model.statusText)
        stateMessage = model.detail
        if (state.showsForm) {
            showForm(model)
        } else {
            // A state without a form means an application exists, so the next start goes straight
            // to its state.
            Preferences.putBoolean(PREF_SENT, true)
            viewState.showRegistrationState(state)
        }
    }

    private fun onSent(response: StatusResponse) {
        viewState.hideFullscreenProgress()
        // Only status 1 is a sent application; it is also flagged for the next start and shown as
        // ON_REVIEW.
        if (response.status == 1) {
            Preferences.putBoolean(PREF_SENT, true)
            state = DriverScreenState.ON_REVIEW
            stateMessage = ""
            viewState.showApplicationSent()
            viewState.showRegistrationState(state)
        } else {
            (response as? ErrorResponse)?.let { viewState.showError(it.error) } ?: viewState.showSendApplicationError()
        }
    }

    // ------------------------------------------------------------------ form

    private fun showForm(model: RegistrationStatusModel) {
        // Without a service or a context the form is not built and the view gets no form.
        val service = service ?: return
        val context = context ?: return
        // rows change (a citizenship choice brings its passport rows): the form is shown again
        parts = emptyList()
        // Each part redraws the whole form on any change, but only once parts is filled, so
        // changes made during setup trigger no redraw.
        val redraw = { if (parts.isNotEmpty()) viewState.showRegistrationForm(fields(), state) }
        val driverPart = RegistrationForm(service, context, redraw) { _, _ -> redraw() }
        val carPart = CarRegistrationFields(service, cityId, context, redraw) { _, _ -> redraw() }
        driverPart.showSelectedGroups()
        for (part in listOf(driverPart, carPart)) {
            // Each part gets its own copy of the server's groups, then loses the fields whose ids
            // the answer lists.
            part.applyListValues(HashMap<Int, List<Pair<String, String>>>(model.groups))
            part.removeFieldsByIds(model.activeIds)
        }
        parts = listOf(driverPart, carPart)
        if (state == DriverScreenState.NEED_FIXING) {
            // only the fields the service asks to correct stay, with its comment
            for (part in parts) part.applyValues(HashMap(model.labels))
            if (model.detail.isNotEmpty()) viewState.showMessage(model.detail)
        }
        // Shown once after setup; later changes come through redraw.
        viewState.showRegistrationForm(fields(), state)
    }

    /** The rows of the whole application, the driver's part first. */
    private fun fields(): List<RegistrationForm2.Field2> = parts.flatMap { it.getEnabledItems() }

    private fun startCountdown(seconds: Long) {
        // Removing first keeps one countdown when a code is requested again before the last one
        // ended.
        handler.removeCallbacks(countdown)
        countdownLeft = seconds
        // Run directly, so the first value shows at once and the later ticks come from the
        // handler.
        countdown.run()
    }

    /**
     * Turns a parse failure into null; other exceptions pass through.
     */
    private fun <T> safely(parse: () -> T): T? = try {
        parse()
    } catch (e: JSONException) {
        null
    } catch (e: IllegalArgumentException) {
        null
    }

    /**
     * One entry per country with a supported service, in first-seen order.
     */
    private fun countries(): List<Country> = RegistrationForm.supportedServices.map { it.country }.distinct()

    companion object {
        const val PREF_SENT = "REGISTRATION_HAS_SENT_APPLICATION"
        const val PREF_PHONE = "REGISTRATION_PHONE"
        const val PREF_CODE = "REGISTRATION_SMS_CODE"
        const val PREF_CITY = "REGISTRATION_CITY"
        const val PREF_APP_TYPE = "REGISTRATION_APP_TYPE"

        // Resend wait in seconds when the SMS answer does not give one.
        private const val DEFAULT_RESEND_SECONDS = 60L

        /** The country of the device's locale when a service registers there, else Russia. */
        private fun defaultCountry(): Country =
            Country.findByCode(Locale.getDefault().country)?.takeIf { RegistrationForm.hasServiceInCountry(it) } ?: Country.RU
    }
}
