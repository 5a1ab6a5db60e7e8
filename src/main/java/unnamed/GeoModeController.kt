package unnamed

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.util.concurrent.CopyOnWriteArrayList
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.ui.dialog.selection_sett.GruzOpenShiftDialog
import ru.seltetia.android.pult.ui.dialog.selection_sett.TaxiConfirmSelectionSettingsDialog

/**
 * Runs the shift switch and the geozone indicator of the work-status rows (WorkStatusListener):
 * opens ([openShift]) and closes the shift on the server (api/driver_status, CLOSE_SHIFT), offers
 * the "go home" geozone to cargo drivers closing a shift, turns a geozone mode off, and keeps every
 * attached row up to date with the driver's status and geozone mode.
 */
object GeoModeController : DriverStatusListener, GeozoneManager.GeozoneModeListener {

    private val listeners = CopyOnWriteArrayList<WorkStatusListener>()

    fun attach(listener: WorkStatusListener) {
        if (listeners.isEmpty()) {
            DriverStatusHolder.addStatusListener(this)
            GeozoneManager.addListener(this)
        }
        listeners.addIfAbsent(listener)
        listener.set_status(DriverStatusHolder.getStatus())
        showMode(listener, GeozoneManager.getMode())
    }

    fun detach(listener: WorkStatusListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            DriverStatusHolder.removeStatusListener(this)
            GeozoneManager.removeListener(this)
        }
    }

    override fun onStatusChanged(status: DriverStatus) {
        listeners.forEach { it.set_status(status) }
    }

    override fun onModeChanged(mode: GeozoneManager.GeozoneMode) {
        listeners.forEach { showMode(it, mode) }
    }

    private fun showMode(listener: WorkStatusListener, mode: GeozoneManager.GeozoneMode) {
        if (mode == GeozoneManager.GeozoneMode.NONE) listener.hideGeozoneProgress() else listener.showGeozoneMode(mode)
    }

    /** A tap on the geozone indicator: offers to turn the mode off, or opens the geozone screen. */
    fun onGeozoneClick(listener: WorkStatusListener) {
        val mode = GeozoneManager.getMode()
        if (mode != GeozoneManager.GeozoneMode.NONE) listener.showGeoModeDisable(mode) else listener.showPreviousGeozone()
    }

    /**
     * A tap on the shift switch; [checked] is the state before the tap (the driver is working).
     * Closing: a cargo driver with the "go home" geozone is asked first (showCloseShiftDialog).
     * Opening needs the location permission (else the explanation is shown) and, for such a cargo
     * driver, a home address (else the setup dialog).
     */
    fun onSwitchToggled(context: Context, checked: Boolean, listener: WorkStatusListener) {
        if (checked) {
            if (goHomeOffered()) listener.showCloseShiftDialog() else closeShift()
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                listener.showPrivacyPolicy()
            } else if (goHomeOffered() && AccountManager.HomeAddressStore.homeAddress == null) {
                listener.showSetupGeozone()
            } else {
                openShift(context)
            }
        }
    }

    /**
     * Opens the shift: a cargo driver confirms his loader values in GruzOpenShiftDialog, which
     * saves them and opens the shift; any other driver's shift opens and he then confirms his
     * auto-assign settings (TaxiConfirmSelectionSettingsDialog).
     */
    fun openShift(context: Context) {
        if (AccountManager.appType == VehicleType.GRUZ) {
            context.startActivity(Intent(context, GruzOpenShiftDialog::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else changeShift(context, OrderStatus.OPEN_SHIFT) {
            context.startActivity(Intent(context, TaxiConfirmSelectionSettingsDialog::class.java)
                    .putExtra("EXTRA_OPEN_SHIFT_BOOL", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * Instead of closing the shift: takes orders on the way to the home address (the "go home"
     * geozone). Without a home address the geozone screen opens to set it up.
     */
    fun pickUpOrderTowardsHome(listener: WorkStatusListener) {
        val home = AccountManager.HomeAddressStore.homeAddress
        if (home == null) {
            listener.showHomeGeozone()
        } else {
            GeozoneManager.sendGoHome(home.second)
            GeozoneManager.setMode(GeozoneManager.GeozoneMode.GO_HOME)
        }
    }

    fun closeShift() {
        changeShift(PultApp.appContext(), OrderStatus.CLOSE_SHIFT)
    }

    /** Turns the current geozone mode off, here and on the server. */
    fun turnOffGeoMode() {
        GeozoneManager.setMode(GeozoneManager.GeozoneMode.NONE)
        RequestExecutor.execute(ApiEndpoints.GeozoneRequest.create(GeozoneManager.GeozoneMode.NONE, ""))
    }

    private fun goHomeOffered(): Boolean =
            AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)
                    && FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.GF_GO_HOME_GEOZONE)

    private fun changeShift(context: Context?, status: OrderStatus, onDone: () -> Unit = {}) {
        val ctx = context ?: return
        listeners.forEach {
            it.hideContent()
            it.showLoading()
        }
        HolidayManager.changeStatus(ctx, status) { success, error ->
            listeners.forEach {
                it.hideLoading()
                it.showContent()
            }
            if (success) onDone()
            if (!success && error != null) {
                listeners.firstOrNull()?.showError(error) ?: ErrorReporter.reportError(error)
            }
        }
    }
}
