/*
 * Loads and sends the car part of a registration application. After init, the first attached view
 * triggers a status request. Its answer, parsed for the auto channel, sets state and stateMessage.
 * It then either shows the state screen, when checkStatus is set and the state has no form, or
 * builds a CarRegistrationFields form, prefilled for NEED_FIXING. sendApplication posts that
 * form's rows, and both requests report back through onResponse or onRequestFailed by request
 * type. An internal registration sends an empty phone and code; an external one sends the pair
 * RegistrationDriverPresenter stored.
 */
package ru.seltetia.android.pult.mvp.presenter.registration

import android.content.Context
import java.io.IOException
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONException
import ru.seltetia.android.pult.mvp.presenter.registration.RegistrationDriverPresenter.DriverScreenState
import unnamed.ApiEndpoints
import unnamed.AppType
import unnamed.CarRegistrationFields
import unnamed.EventBus
import unnamed.JsonResult
import unnamed.StatusResponse
import unnamed.Preferences
import unnamed.RegistrationForm2
import unnamed.RegistrationView
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.ResponseParser

/**
 * A car's registration ([CarRegistrationFields]): a registered driver's new car ("TYPE_INTERNAL",
 * the driver's id identifies the driver) or the car of a new driver's application (the phone
 * confirmed by SMS does). It either checks the state of the car's application or opens its form.
 */
@InjectViewState
class RegistrationAutoPresenter : MvpPresenter<RegistrationView>(), EventBus.EventListener {

    /**
     * Kept as the application context; while it is null, a status answer ends in the retry prompt.
     */
    private var context: Context? = null
    private var appType = AppType.UNDEFINED
    private var cityId = -1
    private var internal = true
    private var checkStatus = false
    private var form: CarRegistrationFields? = null

    var state: DriverScreenState = DriverScreenState.NEW
        private set
    var stateMessage: String = ""
        private set

    /** The screen's start arguments; set before the view attaches. */
    fun init(context: Context, internal: Boolean, cityId: Int, appType: AppType, checkStatus: Boolean) {
        this.context = context.applicationContext
        this.internal = internal
        this.cityId = cityId
        this.appType = appType
        this.checkStatus = checkStatus
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadApplication()
    }

    fun loadApplication() {
        viewState.showFullscreenProgress()
        RequestExecutor.execute(
            ApiEndpoints.Registration.status(ApiEndpoints.Registration.CHANNEL_AUTO, phone(), code(), cityId, appType), this
        )
    }

    fun sendApplication() {
        // Nothing is sent before a status answer has built the form; a form that fails to
        // serialize shows an error and sends nothing.
        val form = form ?: return
        val fields = try {
            form.toJsonArray()
        } catch (e: IOException) {
            viewState.showError()
            return
        } catch (e: JSONException) {
            viewState.showError()
            return
        }
        viewState.hideKeyboard()
        viewState.showFullscreenProgress()
        RequestExecutor.execute(
            ApiEndpoints.Registration.send(ApiEndpoints.Registration.CHANNEL_AUTO, phone(), code(), cityId, appType, fields), this
        )
    }

    override fun onResponse(type: RequestType, response: StatusResponse) {
        when (type) {
            RequestType.REGISTRATION_STATUS -> onStatus(response)
            RequestType.REGISTRATION_SEND_APPLICATION -> {
                viewState.hideFullscreenProgress()
                // Only status 1 counts as sent; the screen then moves to ON_REVIEW with no
                // message.
                if (response.status == 1) {
                    state = DriverScreenState.ON_REVIEW
                    stateMessage = ""
                    viewState.onComplete()
                    viewState.showFragmentState(state)
                } else {
                    viewState.showError()
                }
            }
            else -> Unit
        }
    }

    override fun onRequestFailed(type: RequestType) {
        viewState.hideFullscreenProgress()
        when (type) {
            RequestType.REGISTRATION_STATUS -> viewState.showRetry()
            RequestType.REGISTRATION_SEND_APPLICATION -> viewState.showError()
            else -> Unit
        }
    }

    private fun onStatus(response: StatusResponse) {
        viewState.hideFullscreenProgress()
        // Null when the answer is not a JsonResult or its parsing throws; both lead to the retry
        // prompt, like a missing context.
        val model = (response as? JsonResult)?.let {
            try {
                ResponseParser.parseRegistrationStatus(it.json, ApiEndpoints.Registration.CHANNEL_AUTO)
            } catch (e: JSONException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            }
        }
        val context = context
        if (model == null || context == null) {
            viewState.showRetry()
            return
        }
        state = DriverScreenState.of(model.statusText)
        stateMessage = model.detail
        // With checkStatus, a state without a form, such as ON_REVIEW, just shows its screen and
        // no form is built.
        if (checkStatus && !state.showsForm) {
            viewState.showFragmentState(state)
            return
        }
        // a new car: a form of its own, whatever the state of an earlier application
        if (!state.showsForm) state = DriverScreenState.NEW
        // The first callback redraws the whole form and the second toggles rows by index. The
        // state here is NEW or NEED_FIXING, so an earlier ACCEPTED application still gets an empty
        // NEW form.
        val form = CarRegistrationFields(appType, cityId, context, { showForm() }) { indexes, visible ->
            viewState.setFieldsVisible(indexes, visible)
        }
        // The groups are copied into a new HashMap before the form gets them.
        form.applyListValues(HashMap<Int, List<Pair<String, String>>>(model.groups))
        form.removeFieldsByIds(model.activeIds)
        if (state == DriverScreenState.NEED_FIXING) {
            form.applyValues(HashMap(model.labels))
            if (model.detail.isNotEmpty()) viewState.showMessage()
        }
        this.form = form
        showForm()
    }

    private fun showForm() {
        // Before the first form is stored, a redraw from its callbacks does nothing.
        if (form == null) return
        viewState.showCurrentFragment(fields(), state)
    }

    /** The rows the form shows (a disabled row is left out). */
    fun fields(): List<RegistrationForm2.Field2> = form?.getEnabledItems() ?: emptyList()

    /**
     * Empty for an internal registration; otherwise the phone saved after the SMS check, or empty
     * when none was saved.
     */
    private fun phone(): String = if (internal) "" else Preferences.getString(RegistrationDriverPresenter.PREF_PHONE, "") ?: ""

    private fun code(): String = if (internal) "" else Preferences.getString(RegistrationDriverPresenter.PREF_CODE, "") ?: ""
}
