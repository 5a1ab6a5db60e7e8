/*
 * Hosts a car's registration in one container, swapping between the form, the application state
 * and an error fragment as RegistrationAutoPresenter decides. onCreate hands the intent extras to
 * presenter.init, and after that the presenter drives the screen through RegistrationView calls.
 * fields and driverState are the shared state: they can be read from outside but are set only
 * here, by showCurrentFragment, showFragmentState and setFieldsVisible. Every fragment change goes
 * through show, so current always reports what is in the container.
 */
package ru.seltetia.android.pult.ui.activity.registration

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.registration.RegistrationAutoPresenter
import ru.seltetia.android.pult.mvp.presenter.registration.RegistrationDriverPresenter.DriverScreenState
import ru.seltetia.android.pult.utils.RegistrationCommonUtils
import unnamed.AnalyticsLogger
import unnamed.AppType
import unnamed.BaseActivity
import unnamed.ErrorFragment
import unnamed.Logger
import unnamed.RegistrationForm2
import unnamed.RegistrationFormFragment
import unnamed.RegistrationStateFragment
import unnamed.RegistrationView
import unnamed.ToastHelper

/**
 * A car's registration: its form ([RegistrationFormFragment]) or the state of its application.
 * Extras: EXTRA_TYPE ("TYPE_INTERNAL" for a registered driver's new car), EXTRA_CITY (city id),
 * EXTRA_CITY_TYPE (the AppType name the car is registered for), EXTRA_INTERNAL_CHECK_STATUS
 * (true: show the state of the car's application rather than a new form).
 */
class RegistrationAutoActivity : BaseActivity(), RegistrationView, ErrorFragment.Host, RegistrationStateFragment.Host {

    @InjectPresenter
    lateinit var presenter: RegistrationAutoPresenter

    /** The rows of the car's form (null until it is shown). */
    var fields: List<RegistrationForm2.Field2>? = null
        private set

    /** The state of the car's application. */
    var driverState: DriverScreenState? = null
        private set

    private lateinit var progress: View
    /**
     * Built on first use with this activity's lifecycle, so a screen that never calls showDialog
     * never creates it.
     */
    private val support by lazy { RegistrationCommonUtils(lifecycle) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        progress = findViewById(R.id.registration_progress)
        setSupportActionBar(findViewById<Toolbar>(R.id.registration_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.registration_auto_application)
        // Missing extras become false, -1 for the city and false for the status check. EXTRA_TYPE
        // counts as internal only when it equals TYPE_INTERNAL, so a missing type is treated as
        // not internal.
        presenter.init(
            this,
            intent.getStringExtra(EXTRA_TYPE) == TYPE_INTERNAL,
            intent.getIntExtra(EXTRA_CITY, -1),
            AppType.fromName(intent.getStringExtra(EXTRA_CITY_TYPE)),
            intent.getBooleanExtra(EXTRA_INTERNAL_CHECK_STATUS, false)
        )
        AnalyticsLogger.trackActivityScreen(this, "RegistrationAutoActivity")
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /** The form fragment's send button, once the form is valid. */
    fun sendApplication() = presenter.sendApplication()

    /**
     * Every error retry reloads the application, whatever the error kind.
     */
    override fun onErrorRetry(error: ErrorFragment.Error) = presenter.loadApplication()

    override fun onCheckStatus() = presenter.loadApplication()

    override fun onRegistrationDone() = finish()

    private val current: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.registration_container)

    private fun show(fragment: Fragment) {
        // replace drops whatever the container held. commitNowAllowingStateLoss runs at once, so
        // current sees the new fragment on the very next call, and it does not throw after state
        // was saved the way a plain commit would.
        supportFragmentManager.beginTransaction()
            .replace(R.id.registration_container, fragment)
            .commitNowAllowingStateLoss()
    }

    override fun showCurrentFragment(fields: List<RegistrationForm2.Field2>, state: DriverScreenState) {
        // Both values are stored before the fragment work below, so the refresh or the new form
        // runs with them already in place.
        this.fields = fields
        driverState = state
        // An existing form is refreshed in place. A new form is created only when another
        // fragment, or none, is in the container.
        val form = current as? RegistrationFormFragment
        if (form != null) {
            form.refreshAdapter()
            form.refreshButtons()
        } else {
            show(RegistrationFormFragment())
        }
        supportActionBar?.setTitle(R.string.registration_auto_application)
    }

    override fun showNextStep() {
        // Shows the form again with the stored rows. Without rows nothing happens, and a missing
        // state counts as NEW.
        fields?.let { showCurrentFragment(it, driverState ?: DriverScreenState.NEW) }
    }

    override fun showFragmentState(state: DriverScreenState) {
        driverState = state
        // stateMessage is read at this moment, so the fragment gets the message that belongs to
        // the state shown.
        show(RegistrationStateFragment.newInstance(state, presenter.stateMessage))
    }

    override fun setFieldsVisible(indexes: Set<Int>, visible: Boolean) {
        // The rows are fetched from the presenter again before the visibility change, so the
        // stored list matches the rows being shown or hidden. An empty index set only refreshes
        // that list.
        fields = presenter.fields()
        if (indexes.isNotEmpty()) (current as? RegistrationFormFragment)?.updateRangeVisibility(indexes, visible)
    }

    override fun showRetry() {
        show(ErrorFragment.newInstance(ErrorFragment.Error.LOAD_APPLICATION))
    }

    override fun showError() {
        ToastHelper.showResource(this, R.string.registration_error_send_application)
    }

    override fun showMessage() {
        // An empty state message shows no toast.
        if (presenter.stateMessage.isNotEmpty()) ToastHelper.showMessage(this, presenter.stateMessage)
    }

    override fun onComplete() {
        ToastHelper.showResource(this, R.string.registration_application_sent)
    }

    override fun hideKeyboard() {
        Logger.hideKeyboard(this)
    }

    /**
     * Loading uses the same fullscreen progress view as every other wait on this screen.
     */
    override fun showLoading() = showFullscreenProgress()

    override fun showDialog() {
        support.show(this)
    }

    override fun close() = finish()

    override fun showFullscreenProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideFullscreenProgress() {
        progress.visibility = View.GONE
    }

    companion object {
        const val EXTRA_TYPE = "EXTRA_TYPE"
        const val EXTRA_CITY = "EXTRA_CITY"
        const val EXTRA_CITY_TYPE = "EXTRA_CITY_TYPE"
        const val EXTRA_INTERNAL_CHECK_STATUS = "EXTRA_INTERNAL_CHECK_STATUS"

        /** A registered driver registers a new car. */
        const val TYPE_INTERNAL = "TYPE_INTERNAL"
    }
}
