/*
 * Builds an admin and debug screen whose buttons, checkboxes and radio groups change location
 * overrides, debug flags, edit mode and decor, clear data and logs, and export an error catalog.
 * onCreateView wires every control to a private handler and seeds the checked states from
 * DebugFlags and AppConfig, so the screen shows the stored values when it opens. Data clearing and
 * log checks run in a fragment-owned coroutine scope on the main dispatcher, which onDestroy
 * cancels along with the two cached dialogs. The two log-sending actions share sendJob, so only
 * one of them runs at a time, and async results toast only while the fragment still has a context.
 */
package unnamed

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileWriter
import java.io.OutputStreamWriter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.helper.LocationHelper

/**
 * Keeps only the coroutine scope, the in-flight send job and two lazily built dialogs as its own
 * state; every setting is read from and written to shared singletons on each action.
 */
class AdminDataFragment : BaseFragment() {

    // Failures of the admin coroutines are reported with an error toast while the fragment is attached.
    private val scope = CoroutineScope(SupervisorJob(null).plus(Dispatchers.Main).plus(CoroutineExceptionHandler { _, e ->
        context?.let { ToastHelper.showErrorText(it, e.message ?: "Error") }
    }))
    /**
     * Last log-sending job. Null or completed means idle, and a new send is refused while this one
     * is still active.
     */
    private var sendJob: Job? = null

    /**
     * Sound-test dialog, built by SoundTestDialogFactory on the first sounds-test click, then
     * reused and finally dismissed in onDestroy.
     */
    private var loadingDialog: CustomDialog? = null
    /**
     * City picker built on the first showCityPicker call. Its items and the captured city list are
     * fixed at that moment, so later calls show the same cities for the life of this fragment.
     */
    private var cityDialog: SortDialog? = null

    /**
     * Registers listeners before setting most initial states. The order matters for the radio
     * groups: see the edit-mode and decor groups below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AnalyticsLogger.trackFragmentScreen(this, "AdminDataFragment")

        val v = inflater.inflate(R.layout.fragment_admin_data, container, false)

        v.findViewById<View>(R.id.view_admin_btn_clear_cache).setOnClickListener { onClearCacheClick(it) }
        v.findViewById<View>(R.id.view_admin_btn_clear_all_db_data).setOnClickListener { onClearAllDbDataClick(it) }
        v.findViewById<View>(R.id.view_admin_btn_refresh_pult_settings).setOnClickListener { onRefreshPultSettingsClick(it) }
        v.findViewById<View>(R.id.view_admin_btn_send_logs).setOnClickListener { onSendLogsClick(it) }
        v.findViewById<View>(R.id.view_admin_btn_send_logs_yesterday).setOnClickListener { onSendLogsYesterdayClick(it) }
        v.findViewById<View>(R.id.view_admin_btn_send_console_logs).setOnClickListener { onSendConsoleLogsClick(it) }
        v.findViewById<View>(R.id.view_admin_btn_clear_logs).setOnClickListener { onClearLogsClick(it) }
        v.findViewById<View>(R.id.view_admin_btn_location_mode_default).setOnClickListener { onLocationModeDefaultClick(it) }
        v.findViewById<View>(R.id.view_admin_btn_location_mode_track_order).setOnClickListener { onTrackOrderClick(it) }
        v.findViewById<View>(R.id.view_admin_btn_location_mode_track_custom).setOnClickListener { onTrackCustomClick(it) }
        v.findViewById<View>(R.id.view_admin_btn_location_mode_dynamic).setOnClickListener { onDynamicLocationClick(it) }
        v.findViewById<View>(R.id.view_admin_btn_no_location_mode).setOnClickListener { onNoLocationModeClick(it) }
        v.findViewById<View>(R.id.view_admin_btn_create_errors_file).setOnClickListener { onCreateErrorsFileClick(it) }
        v.findViewById<View>(R.id.view_admin_btn_sounds_test).setOnClickListener { onSoundsTestClick(it) }

        val changeVolumeCb = v.findViewById<CheckBox>(R.id.view_admin_cb_change_system_sound_level)
        val changeVolumeBtn = v.findViewById<View>(R.id.view_admin_btn_change_system_sound_level)
        changeVolumeBtn.setOnClickListener { onChangeSystemSoundLevelClick(changeVolumeCb, it) }
        // The box only mirrors the stored flag. The button, not the box, toggles it through the
        // paired handler, and the other three checkbox rows follow the same pattern.
        changeVolumeCb.isChecked = DebugFlags.isChangeSystemVolumeLevelAllowed

        val takeOnePhoneCb = v.findViewById<CheckBox>(R.id.view_admin_cb_autoinspection_take_one_phone)
        val takeOnePhoneBtn = v.findViewById<View>(R.id.view_admin_btn_autoinspection_take_one_phone)
        takeOnePhoneBtn.setOnClickListener { onTakeOnePhoneClick(takeOnePhoneCb, it) }
        takeOnePhoneCb.isChecked = DebugFlags.isTakeOnePhone

        val useLocalPaymentServerCb = v.findViewById<CheckBox>(R.id.view_admin_cb_debugging_use_local_payment_server)
        val useLocalPaymentServerBtn = v.findViewById<View>(R.id.view_admin_btn_debugging_use_local_payment_server)
        useLocalPaymentServerBtn.setOnClickListener { onLocalPaymentServerClick(useLocalPaymentServerCb, it) }
        useLocalPaymentServerCb.isChecked = DebugFlags.isUseLocalPaymentServer

        val testRegAutoFieldsCb = v.findViewById<CheckBox>(R.id.view_admin_cb_test_reg_auto_fields)
        val testRegAutoFieldsBtn = v.findViewById<View>(R.id.view_admin_btn_test_reg_auto_fields)
        testRegAutoFieldsBtn.setOnClickListener { onTestRegAutoFieldsClick(testRegAutoFieldsCb, it) }
        testRegAutoFieldsCb.isChecked = DebugFlags.isTestRegAutoFields

        v.findViewById<View>(R.id.view_admin_btn_show_cities).setOnClickListener { onShowCitiesClick(it) }

        // The listener is attached before the saved mode is checked below, so restoring it fires
        // onEditModeChanged once and writes the same value back.
        val rg1 = v.findViewById<RadioGroup>(R.id.view_admin_rb_edit_mode)
        rg1.setOnCheckedChangeListener { group, checkedId -> onEditModeChanged(group, checkedId) }
        // Edit modes: 0 - full, 1 - partial, 2 - disabled
        when (AppConfig.adminSettings().editMode) {
            // A stored value outside 0..2 leaves the group with nothing checked.
            0 -> {
                v.findViewById<RadioButton>(R.id.view_admin_rb_edit_mode_full).isChecked = true
            }
            1 -> {
                v.findViewById<RadioButton>(R.id.view_admin_rb_edit_mode_partial).isChecked = true
            }
            2 -> {
                v.findViewById<RadioButton>(R.id.view_admin_rb_edit_mode_disable).isChecked = true
            }
        }

        v.findViewById<View>(R.id.view_admin_btn_copy_gcm_token_to_clipboard).setOnClickListener { onCopyGcmTokenClick(inflater, it) }

        // Only NEW_YEAR maps to its own radio button. Any other stored decorType, including the -1
        // written for the default, selects the default button.
        if (DebugFlags.decorType == HolidayThemeConfig.Decor.HolidayTheme.NEW_YEAR.ordinal) {
            v.findViewById<RadioButton>(R.id.view_admin_rb_decor_ny).isChecked = true
        } else {
            v.findViewById<RadioButton>(R.id.view_admin_rb_decor_default).isChecked = true
        }
        // Attached after the initial check, so restoring the stored decor does not trigger the
        // restart toast.
        v.findViewById<RadioGroup>(R.id.view_admin_rb_decor_type).setOnCheckedChangeListener { group, checkedId -> onDecorTypeChanged(group, checkedId) }

        v.findViewById<View>(R.id.view_admin_btn_disable_encr).setOnClickListener { onDisableEncrClick(it) }

        return v
    }

    /**
     * Cancelling the scope stops any running clear or log job, so their completion toasts do not
     * fire afterwards. The dialogs are dismissed so they do not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        loadingDialog?.dismiss()
        cityDialog?.dismiss()
    }

    /**
     * Lists city names from AppConfig.getCities(). Selecting one makes that city's center the
     * LocationHelper override. A null or empty list shows "Empty" and builds no dialog.
     */
    private fun showCityPicker() {
        val cities = AppConfig.getCities()
        if (cities.isNullOrEmpty()) {
            context?.let {
                ToastHelper.showErrorText(it, "Empty")
            }
            return
        }
        if (cityDialog == null) {
            val context = context ?: return
            val cityNames = cities.map { it.getName() }
            cityDialog = SortDialog.create(context)
                    .setTitle(R.string.debug_choose_city)
                    .setItems(cityNames)
                    .setPositiveButton(R.string.action_select) {
                        // -1 covers a missing dialog. Any negative index is treated as no
                        // selection, and nothing is overridden.
                        val selectedIndex = cityDialog?.selectedIndex() ?: -1
                        if (selectedIndex >= 0) {
                            // getOrNull returns null for an index past the captured list. A city
                            // without a center is skipped without a message.
                            val city = cities.getOrNull(selectedIndex)
                            city?.getCenter()?.let {
                                LocationHelper.instance.setOverride(Logger.toLocation(it))
                                ToastHelper.showMessage(context, "${city.getName()} OK")
                            }
                        }
                    }
                    .setNegativeButton(R.string.action_cancel)
                    .build()
        }
        cityDialog?.show()
    }

    /**
     * Collects the route points of the active order, skipping those whose location is null. For
     * example, three points with one unlocated give two points, which is enough for a route
     * request.
     */
    private fun onTrackOrderClick(view: View) {
        val order = OrderHolder.getActiveOrder()
        if (order != null) {
            val points = ArrayList<GeoPoint>()
            for (point in order.getRoutePoints()) {
                point.location?.let { points.add(it) }
            }
            buildRoute(points)
        } else {
            ToastHelper.showMessage(view.context, "Error, no active order")
        }
    }

    /**
     * Requests a route only for two or more points. The route_geometry string of the response is
     * decoded into a polyline and handed to LocationHelper.setRoute. An empty decoded route and a
     * failed request both show the retry toast.
     */
    private fun buildRoute(points: List<GeoPoint>) {
        if (points.size > 1) {
            RequestExecutor.execute(ApiEndpoints.Routes.routeRequest(points), { response: JSONObject ->
                val geometry = response.optString("route_geometry")
                val route = GeoUtils.decodePolyline(geometry, 6.0)
                if (route.isNotEmpty()) {
                    LocationHelper.instance.setRoute(route)
                    context?.let { ToastHelper.showMessage(it, "OK") }
                } else {
                    context?.let {
                        ToastHelper.showMessage(it, "Can't calculate a route, try again")
                    }
                }
            }, { _, _ ->
                context?.let {
                    ToastHelper.showMessage(it, "Can't calculate a route, try again")
                }
            })
        } else {
            // With 0 or 1 points, no request is sent.
            ToastHelper.showMessage(requireContext(), "Points count < 2")
        }
    }

    private fun onTrackCustomClick(view: View) {
        ToastHelper.showMessage(view.context, "ERROR")
    }

    /**
     * Changes nothing and only reports whether an override is already set.
     */
    private fun onDynamicLocationClick(view: View) {
        if (LocationHelper.instance.isOverridden()) {
            ToastHelper.showMessage(view.context, "OK")
        } else {
            ToastHelper.showMessage(view.context, "Before use, you must specify the coordinate manually, through the map!")
        }
    }

    /**
     * Sets an override with a GPS-provider location at 0,0 rather than clearing it, so users of
     * LocationHelper still receive a location.
     */
    private fun onNoLocationModeClick(view: View) {
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = 0.0
        location.longitude = 0.0
        LocationHelper.instance.setOverride(location)
        ToastHelper.showMessage(view.context, "OK")
    }

    /**
     * Removes any override set by the city picker or by the no-location mode.
     */
    private fun onLocationModeDefaultClick(view: View) {
        LocationHelper.instance.clearOverride()
        ToastHelper.showMessage(view.context, "OK")
    }

    private fun onSoundsTestClick(view: View) {
        if (loadingDialog == null) {
            loadingDialog = SoundTestDialogFactory.create(view.context)
        }
        loadingDialog?.show()
    }

    /**
     * Toggles the box first and stores its new state, so the flag and the checkbox end up equal.
     */
    private fun onChangeSystemSoundLevelClick(c: CheckBox, v: View) {
        c.toggle()
        DebugFlags.setChangeSystemVolumeLevelAllowed(c.isChecked)
    }

    private fun onTakeOnePhoneClick(c: CheckBox, v: View) {
        c.toggle()
        DebugFlags.setTakeOnePhone(c.isChecked)
    }

    private fun onLocalPaymentServerClick(c: CheckBox, v: View) {
        c.toggle()
        DebugFlags.setUseLocalPaymentServer(c.isChecked)
    }

    /**
     * The file is written only in the callback passed to requestStoragePermissions. The cast
     * throws if the host activity is not a BaseActivity.
     */
    private fun onCreateErrorsFileClick(v: View) {
        (requireActivity() as BaseActivity).requestStoragePermissions({
            writeErrorsFile()
            ToastHelper.showMessage(requireContext(), "File saved to Downloads")
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun onTestRegAutoFieldsClick(c: CheckBox, v: View) {
        c.toggle()
        DebugFlags.setTestRegAutoFields(c.isChecked)
    }

    private fun onClearCacheClick(v: View) {
        scope.launch {
            // The toast is shown only if the fragment is still attached when clearing ends.
            // Failures are reported by the scope's handler.
            DataCleaner.clear(v.context, DataCleaner.Action.CLEAR_CACHE)
            context?.let { ToastHelper.showMessage(it, "OK") }
        }
    }

    /**
     * Same flow as cache clearing but with CLEAR_ALL_DATA. A failure skips the OK toast and goes
     * to the scope's handler.
     */
    private fun onClearAllDbDataClick(v: View) {
        scope.launch {
            DataCleaner.clear(v.context, DataCleaner.Action.CLEAR_ALL_DATA)
            context?.let { ToastHelper.showMessage(it, "OK") }
        }
    }

    private fun onShowCitiesClick(v: View) {
        showCityPicker()
    }

    /**
     * Inverse of the mapping used in onCreateView. An id outside the three buttons leaves editMode
     * unchanged.
     */
    private fun onEditModeChanged(g: RadioGroup, id: Int) {
        when (id) {
            R.id.view_admin_rb_edit_mode_disable -> AppConfig.adminSettings().editMode = 2
            R.id.view_admin_rb_edit_mode_full -> AppConfig.adminSettings().editMode = 0
            R.id.view_admin_rb_edit_mode_partial -> AppConfig.adminSettings().editMode = 1
        }
    }

    /**
     * Reads the token stored under NOTIFICATION_MESSAGING_TOKEN. Null and empty values both give
     * "ID is empty" and copy nothing.
     */
    private fun onCopyGcmTokenClick(inflater: LayoutInflater, v: View) {
        val p = Preferences.instance
        val id = p.getString("NOTIFICATION_MESSAGING_TOKEN", null)
        if (id != null && id.isNotEmpty()) {
            AppInstallChecker.copyToClipboard(inflater.context, id)
            ToastHelper.showMessage(v.context, "Copied")
        } else {
            ToastHelper.showMessage(v.context, "ID is empty")
        }
    }

    /**
     * -1 marks the default decor, which onCreateView reads as "not NEW_YEAR". Both choices show a
     * toast saying the app needs a restart.
     */
    private fun onDecorTypeChanged(g: RadioGroup, id: Int) {
        when (id) {
            R.id.view_admin_rb_decor_default -> {
                DebugFlags.setDecorType(-1)
                ToastHelper.showResource(g.context, R.string.debug_need_restart_app)
            }
            R.id.view_admin_rb_decor_ny -> {
                DebugFlags.setDecorType(HolidayThemeConfig.Decor.HolidayTheme.NEW_YEAR.ordinal)
                ToastHelper.showResource(g.context, R.string.debug_need_restart_app)
            }
        }
    }

    /**
     * The toast is shown before the flag is set. Nothing on this screen calls
     * setEncryptionDisabled(false), so the change cannot be undone here.
     */
    private fun onDisableEncrClick(v: View) {
        ToastHelper.showMessage(v.context, "Ok")
        NotificationStore.store().setEncryptionDisabled(true)
    }

    /**
     * Attaches the view's context to AppConfig before refreshing. The completion callback toasts
     * through that same view context.
     */
    private fun onRefreshPultSettingsClick(v: View) {
        AppConfig.attach(v.context)
        AppConfig.refreshSettings {
            ToastHelper.showMessage(v.context, "OK")
        }
    }

    /**
     * Writes one line per catalog entry, sorted by the first field, as "first | string resource
     * text of second | third". For example, the triple (101, R.string.x, "n") becomes "101 | <text
     * of x> | n".
     */
    private fun writeErrorsFile() {
        val errors = ErrorCatalog.listErrorFields().sortedBy { it.first }
        val errorsText = errors.joinToString("\n") {
            "${it.first} | ${getString(it.second)} | ${it.third}"
        }
        val fileName = "pult_errors.txt"
        // The direct path is used only below Android Q. On Q and later it is built but unused, and
        // the file goes through MediaStore.
        val dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
        val filePath = "$dirPath/$fileName"

        // Android 10+ saves through MediaStore; older versions write the file directly and share it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }
            val contentResolver = requireContext().contentResolver
            // If insert returns null, nothing is written and no error is raised.
            val uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
            if (uri != null) {
                contentResolver.openOutputStream(uri).use { stream ->
                    val writer = OutputStreamWriter(stream)
                    writer.write(errorsText)
                    // Closing flushes the writer's buffered text into the stream. Without it, the
                    // file could stay empty.
                    writer.close()
                }
            }
        } else {
            val file = File(filePath)
            // false overwrites an earlier export instead of appending to it.
            FileWriter(file, false).use {
                it.write(errorsText)
            }
            // Shares the file through a FileProvider content URI, because newer Android versions
            // reject file URIs exposed to other apps.
            val uri = FileProvider.getUriForFile(requireContext(), "ru.citymobil.cargo.provider", file)

            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/*"
            share.putExtra(Intent.EXTRA_STREAM, uri)
            requireContext().startActivity(Intent.createChooser(share, "All errors"))
        }
    }

    private fun onSendLogsClick(v: View) {
        // Passes 0 here and -1 for the yesterday button. The value goes straight to
        // LogManager.hasLogsOlderThan.
        sendLogs(0)
    }

    private fun onSendLogsYesterdayClick(v: View) {
        sendLogs(-1)
    }

    private fun onSendConsoleLogsClick(v: View) {
        sendConsoleLogs()
    }

    private fun sendConsoleLogs() {
        // "!= true" treats a null job, one that never started, the same as a finished one.
        if (sendJob?.isActive != true) {
            sendJob = scope.launch {
                // The toast depends only on the result of LogManager.hasLogs.
                val hasLogs = LogManager.hasLogs()
                if (hasLogs) {
                    context?.let { ToastHelper.showMessage(it, "Console logs sent") }
                } else {
                    context?.let { ToastHelper.showMessage(it, "Can't send console logs") }
                }
            }
        } else {
            context?.let { ToastHelper.showMessage(it, "Wait, smth already sending") }
        }
    }

    private fun sendLogs(subDays: Int) {
        // Shares sendJob with sendConsoleLogs, so a running console send blocks this one and vice
        // versa.
        if (sendJob?.isActive != true) {
            sendJob = scope.launch {
                val hasLogs = LogManager.hasLogsOlderThan(subDays)
                if (hasLogs) {
                    context?.let { ToastHelper.showMessage(it, "Logs sent") }
                } else {
                    context?.let { ToastHelper.showMessage(it, "Can't send logs") }
                }
            }
        } else {
            context?.let { ToastHelper.showMessage(it, "Wait, smth already sending") }
        }
    }

    private fun onClearLogsClick(v: View) {
        // Runs synchronously on the click, unlike the clear actions, and the OK toast follows
        // immediately.
        LogManager.flush()
        ToastHelper.showMessage(requireContext(), "OK")
    }

}
