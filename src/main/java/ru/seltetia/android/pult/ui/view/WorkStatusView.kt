/*
 * Status bar widget: it shows the current DriverStatus text, a switch or a replaceable action
 * button, a geozone icon and an optional position subtext, and turns taps into dialogs. As a
 * WorkStatusListener it registers with GeoModeController while attached to a window. Callers push
 * updates through set_status, the loading/content toggles and the show* methods; the first two
 * kinds are posted to the main looper before they touch views. Tapping the bar runs show(), which
 * picks a dialog from AppConfig.currentStatus(). Dialog buttons hand work to BreakStateHandler,
 * HolidayManager or RequestExecutor, and the small callback classes reach back into the internal
 * dialog fields.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import java.util.Locale

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.activity.AdminActivity
import ru.seltetia.android.pult.ui.activity.AutoInspectionActivity
import ru.seltetia.android.pult.ui.activity.GeozoneActivity

import unnamed.AccountManager
import unnamed.ActionDialog
import unnamed.ApiEndpoints
import unnamed.ApiProvider
import unnamed.AppConfig
import unnamed.BreakStateHandler
import unnamed.DimensionHelper
import unnamed.DriverStatus
import unnamed.ErrorCatalog
import unnamed.ErrorReporter
import unnamed.GeoModeController
import unnamed.GeozoneManager
import unnamed.HolidayManager
import unnamed.LocaleSettings
import unnamed.OrderStatus
import unnamed.OrderType
import unnamed.PhoneCaller
import unnamed.PhoneFormatter
import unnamed.PhoneNormalizer
import unnamed.PhoneNumberModel
import unnamed.RequestExecutor
import unnamed.RequestTags
import unnamed.RequestType
import unnamed.ResourceColors
import unnamed.SearchDialog
import unnamed.SortDialog
import unnamed.TextLinkSpan
import unnamed.ThemeManager
import unnamed.UserRoles
import unnamed.WorkStatusListener

class WorkStatusView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), WorkStatusListener {

    /**
     * These view references stay null in the layout editor because init only looks them up outside
     * edit mode, so every access goes through ?.
     */
    private var switchProgress: View? = null
    private var textParent: LinearLayout? = null
    private var statusText: FontableTextView? = null
    private var subtextView: FontableTextView? = null
    private var switchView: NonSwipableSwitch? = null
    private var actionButton: ImageView? = null
    private var descriptionIcon: ImageView? = null
    private var geozoneParent: View? = null
    private var geozoneIcon: ImageView? = null
    private val grayColor = Color.parseColor("#757575")
    /**
     * Tint for the description icon while an auto inspection is required; grayColor is used
     * otherwise.
     */
    private val negativeColor = ResourceColors.getColor(context, R.color.default_negative_color)

    private var statusDialog: ActionDialog? = null
    /**
     * breakDialog and autoInspectionDialog are internal so that BreakFinishCallback and the phone
     * request callbacks can show or hide their progress and dismiss them.
     */
    internal var breakDialog: ActionDialog? = null
    internal var autoInspectionDialog: ActionDialog? = null
    private var homeDialog: ActionDialog? = null
    private var sortDialog: SortDialog? = null
    private var geoDialog: ActionDialog? = null
    /**
     * Handler on the main looper, so that set_status and the loading/content toggles can be called
     * from any thread and still touch views on the UI thread.
     */
    private val handler: Handler
    private var errorDialog: ActionDialog? = null
    private var callDialog: SortDialog? = null
    private var inspectionDialog: SearchDialog? = null
    private var privacyDialog: ActionDialog? = null
    private var geozoneDialog: ActionDialog? = null
    private var geoModeDialog: ActionDialog? = null
    private var confirmDialog: ActionDialog? = null

    /**
     * After showActionButton sets this flag, showContent and hideContent toggle the action button
     * instead of the switch; nothing in this class clears it again.
     */
    private var actionMode = false
    private var actionClick: (() -> Unit)? = null

    init {
        handler = Handler(Looper.getMainLooper())
        // attachToRoot is true, so the layout's children become direct children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_work_status, this, true)
        if (!isInEditMode) {
            switchProgress = findViewById(R.id.view_work_status_switch_progress)
            textParent = findViewById(R.id.view_work_status_text_parent)
            statusText = findViewById(R.id.view_work_status_tv_text)
            subtextView = findViewById(R.id.view_work_status_tv_subtext)
            switchView = findViewById(R.id.view_work_switch)
            actionButton = findViewById(R.id.view_work_status_btn_action)
            val parent = findViewById<View>(R.id.view_work_status_parent)
            // A tap opens the status dialog flow. A long press returns true to consume the event,
            // so no click follows it, even for users without the tester role.
            parent.setOnClickListener { show() }
            parent.setOnLongClickListener {
                openAdminIfTester()
                true
            }
            // Подтягиваем подпись вверх, сильнее при крупном шрифте
            val shift = DimensionHelper.dpToPx(context, 2)
            val scale = ThemeManager.settings().fontScale()
            val params = subtextView?.layoutParams
            // The margin is only adjusted when the subtext sits in a LinearLayout; with other
            // parent params the layout's own margin is kept.
            if (params is LinearLayout.LayoutParams) {
                var marginTop = 0f
                // Example: if shift is 4 px and fontScale is 1.5, marginTop is 4*1.5+4 = 10 and
                // topMargin becomes -10. At scale 1.0 or below, only the base 4 px applies.
                // toInt() truncates before the minus, so 9.2 gives -9.
                if (scale > 1) {
                    marginTop = shift * scale
                }
                marginTop += shift
                params.topMargin = -marginTop.toInt()
            }
            descriptionIcon = findViewById(R.id.view_work_status_iv_description)
            geozoneParent = findViewById(R.id.view_work_status_geozone_parent)
            geozoneIcon = findViewById(R.id.view_work_status_iv_geozone_icon)
            // Geozone taps are handed to GeoModeController together with this view as the
            // listener, so any resulting dialog comes back through the show* methods.
            geozoneParent?.setOnClickListener { GeoModeController.onGeozoneClick(this) }
            // The tap first re-syncs switchView with the state isBreakActive derives from
            // AppConfig. It then passes the tapped switch's isChecked to GeoModeController, which
            // decides what the toggle does.
            switchView?.setTapListener { switch ->
                updateSwitchState(AppConfig.currentStatus())
                GeoModeController.onSwitchToggled(switch.context, switch.isChecked, this)
            }
            // Does nothing until showActionButton supplies a click handler.
            actionButton?.setOnClickListener { actionClick?.invoke() }
            descriptionIcon?.setOnClickListener { showWorkStatusDialog() }
            // Initial render with no animation: no transition for the subtext, and
            // setCheckedImmediately for the switch.
            updateTextVisibility(false)
            updateSwitchState(AppConfig.currentStatus(), true)
        }
    }

    /**
     * Uses the same gate as show(): when an alert is needed and stateNumber is below 1, nothing
     * opens. A required auto inspection takes priority and opens its activity. Otherwise a new
     * description dialog is built on each call.
     */
    private fun showWorkStatusDialog() {
        if (AppConfig.MiniData.isNeedAlert() && AppConfig.MiniData.stateNumber() < 1) {
            return
        }
        if (AppConfig.AutoInspection.isRequired()) {
            context.startActivity(Intent(context, AutoInspectionActivity::class.java))
        } else {
            // The description from the AppConfig map wins over the status's own descriptionRes. If
            // neither exists, no dialog is shown.
            var description: String? = AppConfig.statusDescriptions()[AppConfig.currentStatus()]
            if (description == null && AppConfig.currentStatus().descriptionRes != null) {
                description = context.getString(AppConfig.currentStatus().descriptionRes!!)
            }
            if (description != null) {
                statusDialog = ActionDialog.builder(context)
                        .titleText(context.getString(R.string.status_description))
                        .message(description)
                        .create()
                statusDialog?.show()
            }
        }
    }

    private fun openAdminIfTester() {
        if (UserRoles.Access.has(UserRoles.Access.Role.TESTER)) {
            context.startActivity(Intent(context, AdminActivity::class.java))
        }
    }

    /**
     * The checked state always comes from isBreakActive(). withoutAnimation is used from init, so
     * the first state does not animate into place.
     */
    private fun updateSwitchState(status: DriverStatus, withoutAnimation: Boolean = false) {
        val checked = isBreakActive()
        if (withoutAnimation) {
            switchView?.setCheckedImmediately(checked)
        } else {
            switchView?.isChecked = checked
        }
    }

    private fun isBreakActive(): Boolean {
        // True only when the MiniData gate passes (no alert needed, or stateNumber above 0) and
        // the shift is in crane mode or isWaitOtlov. Example: isNeedAlert true with stateNumber 0
        // gives false whatever the shift.
        return (!AppConfig.MiniData.isNeedAlert() || AppConfig.MiniData.stateNumber() > 0)
                && (AppConfig.Shift.isCraneMode() || AppConfig.Shift.isWaitOtlov())
    }

    private fun updateTextVisibility(animate: Boolean = true) {
        // The subtext shows only when an alert is needed and stateNumber is positive or exactly
        // -1. A value of 0 or below -1 hides it. Example: stateNumber 3 is formatted for the
        // locale's language and inserted into driver_work_zone_position.
        if (AppConfig.MiniData.isNeedAlert()
                && (AppConfig.MiniData.stateNumber() > 0 || AppConfig.MiniData.stateNumber() == -1)) {

            //Показываем если еще не показали
            if (animate && subtextView?.visibility != VISIBLE) {
                textParent?.let {
                    TransitionManager.beginDelayedTransition(it)
                }
            }
            subtextView?.visibility = VISIBLE

            subtextView?.apply {
                // -1 — вместо позиции показываем текст статуса
                if (AppConfig.MiniData.stateNumber() == -1) {
                    text = AppConfig.MiniData.getStatusText(context)
                } else {
                    val number = PhoneNormalizer.format(AppConfig.MiniData.stateNumber(),
                            LocaleSettings.get(context).language())
                    val text = context.getString(R.string.driver_work_zone_position, number)
                    // PhoneFormatter gets the formatted number as its highlight target and then
                    // the full sentence, so the position stands out inside the text.
                    PhoneFormatter(this)
                            .highlight(PhoneFormatter.Highlight.of(number))
                            .setText(text)
                }
            }
        } else if (subtextView?.visibility != GONE) { // Скрываем, только если еще не скрыто

            if (animate) {
                textParent?.let {
                    TransitionManager.beginDelayedTransition(it)
                }
            }
            subtextView?.visibility = GONE
        }
    }

    /**
     * Only the three CLOSE_SHIFT_CALL_TO_* errors go to the reusable errorDialog with an OK
     * button. Every other error goes to ErrorReporter. True is returned once either path has run.
     */
    override fun showError(error: ErrorCatalog.ErrorInfo): Boolean {
        if (context == null) {
            return false
        }
        if (error == ErrorCatalog.CLOSE_SHIFT_CALL_TO_LOGIS || error == ErrorCatalog.CLOSE_SHIFT_CALL_TO_PARTNER
                || error == ErrorCatalog.CLOSE_SHIFT_CALL_TO_LEAD_OF_CHUP) {
            if (errorDialog == null) {
                errorDialog = ActionDialog.builder(context)
                        .title(R.string.error)
                        .messageRes(error.messageRes)
                        .positiveButtonRes(R.string.action_good)
                        .create()
            }
            errorDialog?.show()
        } else {
            ErrorReporter.show(context, error)
        }
        return true
    }

    override fun showGeozoneMode(mode: GeozoneManager.GeozoneMode) {
        // View.post runs on the UI thread, so the geozone icon can be updated from whatever thread
        // the controller uses.
        post {
            geozoneParent?.visibility = VISIBLE
            geozoneIcon?.setImageResource(mode.getIcon())
        }
    }

    override fun showHomeGeozone() {
        // The extra tells GeozoneActivity to show the set-up-home message; showPreviousGeozone
        // opens the same screen without it.
        context.startActivity(
                Intent(context, GeozoneActivity::class.java)
                        .putExtra("EXTRA_SHOW_SETUP_HOME_MESSAGE", true)
        )
    }

    override fun showPrivacyPolicy() {
        // Built once and reused. The privacy link text is substituted into the message, and the
        // first occurrence found by indexOf becomes a span that opens the PRIVACY_POLICY URL with
        // ACTION_VIEW. If a translation lacks the link text, the message stays plain.
        if (privacyDialog == null) {
            val link = context.getString(R.string.privacy_policy)
            var message: CharSequence = context.getString(R.string.location_permisson_full_description, context.getString(R.string.app_name), link)
            val index = message.indexOf(link)
            if (index != -1) {
                val builder = SpannableStringBuilder(message)
                // The span covers exactly the link text: from index up to index plus its length,
                // with the end exclusive.
                builder.setSpan(
                        TextLinkSpan {
                            val intent = Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse(ApiProvider.Link.PRIVACY_POLICY.url()))
                            context.startActivity(intent)
                        },
                        index, index + link.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                message = builder
            }
            privacyDialog = ActionDialog.builder(context)
                    .title(R.string.attention)
                    .messageSequence(message)
                    .positiveButtonRes(R.string.action_close)
                    .create()
        }
        privacyDialog?.show()
    }

    override fun showCloseShiftDialog() {
        if (homeDialog == null) {
            // Asks whether to pick up an order towards home. Pick up goes through
            // GeoModeController with this view as listener, and the negative button closes the
            // shift through CloseShiftAction.
            homeDialog = ActionDialog.builder(context)
                    .title(R.string.attention)
                    .messageRes(R.string.question_select_order_towards_home)
                    .positiveButton(R.string.action_pick_up) {
                        GeoModeController.pickUpOrderTowardsHome(this)
                    }
                    .negativeButton(R.string.close_shift, CloseShiftAction)
                    .create()
        }
        homeDialog?.show()
    }

    override fun showGeoModeDisable(geoMode: GeozoneManager.GeozoneMode) {

        // A confirmation before geo mode is disabled. The message names the mode by its title
        // resource; Turn off runs TurnOffGeoModeAction and Cancel only closes the dialog.
        if (geoModeDialog == null) {
            context?.let {
                val builder = ActionDialog.builder(it)
                        .title(R.string.confirmation)

                geoModeDialog = builder
                        .message(it.getString(R.string.disable_geo_confirmation_text,
                                it.getString(geoMode.getTitle())))
                        .positiveButton(R.string.action_turn_off, TurnOffGeoModeAction)
                        .negativeButtonRes(R.string.action_cancel)
                        .create()
            }
        }
        geoModeDialog?.show()
    }

    override fun showSetupGeozone() {

        // Prompts to set up a home geozone. Select opens SelectionSettingsActivity through
        // SelectionSettingsAction, and Cancel only closes the dialog.
        if (geozoneDialog == null) {
            context?.let {
                geozoneDialog = ActionDialog.builder(it)
                        .title(R.string.attention)
                        .messageRes(R.string.setup_home_geozone_gruz_text)
                        .positiveButton(R.string.action_select, SelectionSettingsAction(it))
                        .negativeButtonRes(R.string.action_cancel)
                        .create()
            }
        }
        geozoneDialog?.show()
    }

    override fun showPreviousGeozone() {
        context.startActivity(Intent(context, GeozoneActivity::class.java))
    }

    override fun hideGeozoneProgress() {
        // Posted like showGeozoneMode, so it hides the geozone block on the UI thread even when
        // called from elsewhere.
        post { geozoneParent?.visibility = GONE }
    }

    override fun show() {
        // The whole bar stays inert while an alert is needed and no positive position exists
        // (stateNumber 0, -1 or lower).
        if (AppConfig.MiniData.isNeedAlert() && AppConfig.MiniData.stateNumber() < 1) {
            return
        }

        // Dispatch by current status: not on the line opens the search dialog, BREAK asks to
        // finish the break, and a failed auto inspection explains what to do. Any other status
        // lists the statuses the driver can switch to.
        if (AppConfig.currentStatus() === DriverStatus.CAR_IS_NOT_ON_THE_LINE) {

            if (inspectionDialog == null) {
                inspectionDialog = SearchDialog(context)
            }
            inspectionDialog?.show()
        } else if (AppConfig.currentStatus() === DriverStatus.BREAK) {
            if (breakDialog == null) {
                // Not cancelable, so the dialog leaves only through its buttons. Finish shows
                // progress and runs BreakStateHandler with BreakFinishCallback, which hides the
                // progress and dismisses this dialog when the handler reports back.
                breakDialog = ActionDialog.builder(context)
                        .cancelable(false)
                        .title(R.string.confirmation)
                        .messageRes(R.string.finish_break)
                        .positiveButton(R.string.action_finish) {
                            breakDialog?.setProgressVisible(true)
                            BreakStateHandler(context, BreakFinishCallback(this)).startBreak()
                        }
                        .negativeButton(R.string.action_cancel) { breakDialog?.dismiss() }.create()
            }
            breakDialog?.show()
        } else if (AppConfig.currentStatus() === DriverStatus.AUTO_INSPECTION_NOT_PASSED) {
            if (autoInspectionDialog == null) {
                // For GRUZ and TOW_TRUCK app types the dialog is informational only. Other types
                // get a Call button that fetches the department phone list.
                if (AccountManager.isAppType(OrderType.GRUZ, OrderType.TOW_TRUCK)) {
                    val message = context.getString(R.string.status_description_auto_inspection_not_passed_gruz)
                    autoInspectionDialog = ActionDialog.builder(context)
                            .title(R.string.attention)
                            .message(message)
                            .positiveButtonRes(R.string.action_close)
                            .create()
                } else {
                    val message = context.getString(R.string.autoinspection_not_passed_call_to_transportation_department)
                    autoInspectionDialog = ActionDialog.builder(context)
                            .title(R.string.attention)
                            .message(message)
                            .positiveButton(R.string.action_call) {
                                // Progress stays on until PhonesResponseCallback or
                                // PhonesErrorCallback clears it. A non-empty list then replaces
                                // this dialog with the phone picker from showPhones.
                                autoInspectionDialog?.setProgressVisible(true)

                                val url = ApiEndpoints.Pult.phonesDepartments()
                                RequestExecutor.execute(
                                        url,
                                        PhonesResponseCallback(this),
                                        PhonesErrorCallback(this),
                                        RequestTags.of(RequestType.PULT_GET_PHONES_DEPARTMENTS))
                            }
                            .negativeButtonRes(R.string.action_cancel)
                            .create()
                }
            }
            autoInspectionDialog?.show()
        } else {
            // sortDialog is rebuilt on every tap, so its items always match the current
            // availableStatuses().
            val statuses = HolidayManager.availableStatuses()
            if (statuses.isNotEmpty()) {
                sortDialog = SortDialog.builder(context)
                        .title(R.string.changing_work_status)
                        .items(statuses.map { context.getString(it.status_name()).uppercase(Locale.ROOT) })
                        .cancelable(false)
                        .negativeButton(R.string.action_cancel) { sortDialog?.dismiss() }
                        .positiveButton(R.string.action_select) {
                            // A missing dialog or no selection gives -1, so nothing happens and
                            // the dialog stays open. Otherwise the position indexes statuses,
                            // which are in the same order as the displayed items.
                            val position = sortDialog?.selectedPosition() ?: -1
                            if (position >= 0) {
                                val status = statuses[position]
                                changeStatus(status)
                            }
                        }
                        .create()
                // An empty footnote is set explicitly, so that a freshly built dialog shows no
                // warning when none applies.
                if (shouldShowWarning(statuses)) {
                    sortDialog?.setFootnote(
                            "* " + context.getString(HolidayManager.warningText()))
                } else {
                    sortDialog?.setFootnote("")
                }
                sortDialog?.show()
            } else if (shouldShowWarning(statuses)) {
                if (confirmDialog == null) {
                    confirmDialog = ActionDialog.builder(context)
                            .title(R.string.attention)
                            .messageRes(HolidayManager.warningText())
                            .create()
                }
                confirmDialog?.show()
            } else {
                showWorkStatusDialog()
            }
        }
    }

    /**
     * Progress is shown at once. CLOSE_BREAK goes through BreakStateHandler and every other status
     * through HolidayManager. Both paths hide the progress and dismiss sortDialog when they
     * answer, whether they succeed or fail.
     */
    private fun changeStatus(status: OrderStatus) {
        sortDialog?.setProgressVisible(true)
        if (status == OrderStatus.CLOSE_BREAK) {
            BreakStateHandler(context, object : (Boolean) -> Unit {
                override fun invoke(p1: Boolean) {
                    sortDialog?.setProgressVisible(false)
                    sortDialog?.dismiss()
                }
            }).startBreak()
        } else {
            val selected = status
            HolidayManager.changeStatus(context, selected) { success, error ->
                sortDialog?.setProgressVisible(false)
                sortDialog?.dismiss()
                // Failures are reported only when HolidayManager supplies an error object; a
                // failure without one closes the dialog silently.
                if (!success && error != null) {
                    ErrorReporter.report(error)
                }
            }
        }
    }

    internal fun showPhones(phones: List<PhoneNumberModel>) {
        // Any earlier phone picker is dismissed before it is replaced, so only one list is
        // visible.
        callDialog?.dismiss()
        callDialog = SortDialog.builder(context)
                .items(phones.map { it.name })
                .positiveButton(R.string.action_call) {
                    val position = callDialog?.selectedPosition() ?: -1
                    if (position >= 0) {
                        // getOrNull guards against a position outside the list, and a null or
                        // empty phone is skipped without placing a call.
                        val phone = phones.getOrNull(position)?.phone
                        if (!phone.isNullOrEmpty()) {
                            PhoneCaller.call(context, phone)
                        }
                    }
                }
                .negativeButtonRes(R.string.action_cancel)
                .create()
        callDialog?.show()
    }

    private fun shouldShowWarning(statuses: List<OrderStatus>): Boolean {
        // True only while the client is in the car or at unloading, CLOSE_ORDER is not offered and
        // HolidayManager has not suppressed the warning. Example: CLIENT_IN_CAR with statuses
        // lacking CLOSE_ORDER gives true.
        return (AppConfig.currentStatus() === DriverStatus.CLIENT_IN_CAR || AppConfig.currentStatus() === DriverStatus.AT_UNLOADING)
                && !statuses.contains(OrderStatus.CLOSE_ORDER)
                && !HolidayManager.isWarningSuppressed()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is tied to the window: attach here and detach in onDetachedFromWindow. The
        // controller only talks to a view that is on screen.
        GeoModeController.attach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        GeoModeController.detach(this)
        // Every dialog field is dismissed, so none stays open after the view leaves the window.
        statusDialog?.dismiss()
        breakDialog?.dismiss()
        autoInspectionDialog?.dismiss()
        homeDialog?.dismiss()
        sortDialog?.dismiss()
        geoDialog?.dismiss()
        errorDialog?.dismiss()
        callDialog?.dismiss()
        inspectionDialog?.dismiss()
        privacyDialog?.dismiss()
        geozoneDialog?.dismiss()
        geoModeDialog?.dismiss()
        confirmDialog?.dismiss()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width is taken from the spec size whatever its mode, and height is fixed to the dimen
        // plus vertical padding. Example: a 56 px dimen with 8 px top and bottom padding gives 72
        // px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                context.resources.getDimensionPixelOffset(R.dimen.driver_status_view_parent_container_height) + paddingBottom + paddingTop
        )
    }

    override fun set_status(status: DriverStatus) {
        // Posted so the status can be pushed from any thread.
        handler.post { updateStatusView(status) }
    }

    private fun updateStatusView(status: DriverStatus) {
        // In the normal MiniData state the MiniData text replaces the status name. Otherwise the
        // localized status name is shown with a fixed suffix character.
        if (AppConfig.MiniData.isNeedAlert() && AppConfig.MiniData.isNormalTypeState()) {
            statusText?.text = AppConfig.MiniData.getStatusText(context)
        } else {
            val name = context.getString(status.status_name())
            statusText?.text = name + "\u25bc"
        }

        updateSwitchState(status)
        // Called with animation, so later changes to the subtext animate, unlike the first render
        // in init.
        updateTextVisibility()

        // The icon reflects what a tap on it will do: the no-camera icon with the negative tint
        // leads to AutoInspectionActivity, and the gray icon leads to the description dialog.
        if (AppConfig.AutoInspection.isRequired()) {
            descriptionIcon?.setColorFilter(negativeColor)
            descriptionIcon?.setImageResource(R.drawable.ic_no_camera_24px)
        } else {
            descriptionIcon?.setColorFilter(grayColor)
            descriptionIcon?.setImageResource(R.drawable.ic_status_details_gray)
        }
    }

    override fun showLoading() {
        handler.post {
            switchProgress?.visibility = VISIBLE
        }
    }

    override fun showContent() {
        handler.post {
            if (actionMode) {
                actionButton?.visibility = VISIBLE
            } else {
                switchView?.visibility = VISIBLE
            }
        }
    }

    override fun hideContent() {
        // INVISIBLE keeps the control's space, so the layout does not jump while loading.
        // hideLoading uses GONE for the progress instead.
        handler.post {
            if (actionMode) {
                actionButton?.visibility = INVISIBLE
            } else {
                switchView?.visibility = INVISIBLE
            }
        }
    }

    override fun hideLoading() {
        handler.post {
            switchProgress?.visibility = GONE
        }
    }

    /**
     * Unlike the posted setters, this method changes views directly, so it must be called on the
     * main thread. icon is a drawable resource id, and the switch is removed from the layout.
     */
    fun showActionButton(icon: Int, click: () -> Unit) {
        actionMode = true
        actionClick = click
        actionButton?.setImageResource(icon)
        actionButton?.visibility = VISIBLE
        switchView?.visibility = GONE
    }
}
