/*
 * Runs the driver profile screen. It inflates the header and a grid menu whose tiles can be
 * dragged, and, as the ProfileView, turns ProfilePresenter callbacks into view updates, dialogs
 * and activity launches. The presenter is injected through the generated binder, and menu taps,
 * header taps and dialog buttons call back into it. Most dialogs are built on first use, kept in
 * fields and dismissed in onDestroyView, which also clears binding so later view callbacks do
 * nothing. Feature flags decide at view creation which header parts are shown, hidden or moved,
 * and several callbacks post to the UI thread before touching views.
 */
package ru.seltetia.android.pult.ui.fragment.main

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.ProfilePresenter
import ru.seltetia.android.pult.ui.activity.AppSettingsActivity
import ru.seltetia.android.pult.ui.activity.BalanceActivity
import ru.seltetia.android.pult.ui.activity.BalanceTransferActivity
import ru.seltetia.android.pult.ui.activity.ChatActivity
import ru.seltetia.android.pult.ui.activity.DriverProfileActivity
import ru.seltetia.android.pult.ui.activity.FuelCardsActivity
import ru.seltetia.android.pult.ui.activity.GFMotivationActivity
import ru.seltetia.android.pult.ui.activity.GeozoneActivity
import ru.seltetia.android.pult.ui.activity.HeatMapsActivity
import ru.seltetia.android.pult.ui.activity.InterviewActivity
import ru.seltetia.android.pult.ui.activity.LeagueActivity
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.activity.NewMotivationActivity
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity
import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity
import ru.seltetia.android.pult.ui.activity.RatingAPHistoryActivity
import ru.seltetia.android.pult.ui.activity.RatingHistoryActivity
import ru.seltetia.android.pult.ui.activity.SelectionSettingsActivity
import ru.seltetia.android.pult.ui.activity.SupportDialogActivity
import ru.seltetia.android.pult.ui.activity.TaximeterActivity
import ru.seltetia.android.pult.ui.activity.URLViewerActivity
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity
import ru.seltetia.android.pult.ui.activity.pools.PoolAuctionOrdersActivity
import ru.seltetia.android.pult.ui.activity.pools.PoolILSOrdersActivity
import ru.seltetia.android.pult.ui.activity.pools.PoolOpenActivity
import ru.seltetia.android.pult.ui.activity.pools.PoolPreOrdersActivity
import ru.seltetia.android.pult.ui.activity.statistics.StatisticsActivity
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.*
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class MainProfileFragment : ViewStateFragment(), ProfileView, DragStartListener {

    companion object {
        /**
         * Request code used when hideOptions launches PoolAuctionOrdersActivity; onActivityResult
         * matches it before switching MainActivity to its first tab.
         */
        private const val ACTIVITY_HOME_REQUEST = 2153
    }

    /**
     * Filled by the generated binder's bind method with the ProfilePresenter that its
     * providePresenter creates.
     */
    @InjectPresenter
    lateinit var presenter: ProfilePresenter
    /**
     * Created in onCreateView; showRatings, hideProgress, moveMenuItem and onCancelled use it
     * directly, so they rely on the view having been created at least once.
     */
    lateinit var menuAdapter: MenuItemAdapter
    /**
     * Non-null only from onCreateView until onDestroyView; every view access goes through
     * binding?., so calls outside that window change nothing.
     */
    private var binding: MainProfileBinding? = null
    private var touchHelper: ItemTouchHelper? = null
    private var backgroundAnimator: ValueAnimator? = null
    /**
     * Adapter item count last seen; onCancelled compares it with the current count to decide
     * whether to redraw the whole grid.
     */
    private var menuItemCount = 0
    private var callDialog: SortDialog? = null
    private var arrayOptionsDialog: SortDialog? = null
    private var progressDialog: LoadingPopup? = null
    private var exitDialog: CustomDialog? = null
    private var geozoneDialog: CustomDialog? = null
    private var pickupDialog: CustomDialog? = null
    private var popupHelper: PopupHelper? = null
    private var photoHelper: PhotoSheet? = null
    private var secondaryDialog: CustomDialog?=null
    private var sosDialog: CustomDialog? = null
    private var updateDialog: SortDialog? = null
    private var menuPopup: GroupMenuPopup? = null
    private var infoSheet: InfoSheet? = null
    private var optionsDialog: SortDialog? = null
    /**
     * Latest list passed to showOptionsDialog; the cached dialog's select handler reads this
     * field, so it indexes the newest list rather than the one captured when the dialog was built.
     */
    private var options: List<ProfilePresenter.LoadedOption> = emptyList()

    /**
     * The message and button label depend on whether the driver is on break at this moment; the
     * dialog is rebuilt on every call, so the status is read fresh each time.
     */
    fun showBreakDialog() {
        CustomDialog.builder(requireContext())
                .titleRes(R.string.confirmation)
                .messageRes(if (AppConfig.getDriverStatus() == DriverStatus.BREAK) R.string.finish_break else R.string.open_break_question)
                .positiveButtonRes(if (AppConfig.getDriverStatus() == DriverStatus.BREAK) R.string.action_finish else R.string.action_open, {
                    // Confirming, whether starting or finishing a break, goes to
                    // presenter.showBalance with the current context.
                    presenter.showBalance(requireContext())
                })
                .negativeButtonRes(R.string.action_cancel)
                .create()?.show()
    }

    override fun showErrorMessage(error: ErrorCatalog.ErrorInfo) {
        activity?.let {
            ToastHelper.showError(it, error)
        }
    }

    override fun showEmptyState() {
        // Built once and reused; if the fragment has no context on the first call, the dialog
        // stays null and nothing is shown.
        if (geozoneDialog == null) {
            context?.let {
                geozoneDialog = CustomDialog.builder(it)
                        .titleRes(R.string.attention)
                        .messageRes(R.string.setup_home_geozone_gruz_text)
                        .positiveButtonRes(R.string.action_select) {
                            it.startActivity(Intent(it, SelectionSettingsActivity::class.java))
                        }
                        .negativeButtonRes(R.string.action_cancel)
                        .create()
            }
        }
        geozoneDialog?.show()
    }

    override fun showPhones(phones: List<PhoneNumberModel>) {
        // A new dialog is built on every call, so the click handler indexes the phones list passed
        // this time; the previous instance in callDialog is just replaced.
        activity?.let { activity ->
            callDialog = SortDialog.factory.create(activity)
                    .strings(phones.map { phone -> phone.name })
                    .positiveButton(R.string.action_call) {
                        // -1 stands for no selection or no dialog; getOrNull and the empty check
                        // then skip out-of-range indexes and blank numbers, so only a real number
                        // is dialed.
                        val index = callDialog?.selectedIndex ?: -1
                        if (index >= 0) {
                            val number = phones.getOrNull(index)?.phone
                            if (!number.isNullOrEmpty()) {
                                PhoneDialer.call(activity, number)
                            }
                        }
                    }
                    .negativeButton(R.string.action_cancel)
                    .build()
            callDialog?.show()
        }
    }

    override fun showImage(img: Int) {
        // One PhotoSheet is created and reused for every image id.
        if (photoHelper == null) {
            photoHelper = PhotoSheet(requireContext())
        }
        photoHelper?.show(img)
    }

    override fun showLoadingPopup() {
        if (progressDialog == null) {
            activity?.let {
                progressDialog = LoadingPopup(it)
            }
        }
        progressDialog?.show()
    }

    override fun showProfileItems(array: Array<ProfilePresenter.HelpSection>) {
        // Built only once: the labels and the array that the select handler indexes both come from
        // the first call, and later calls show that same dialog again.
        if (arrayOptionsDialog == null) {
            activity?.let {
                arrayOptionsDialog = SortDialog.factory.create(it)
                        .strings(array.map { item -> it.getString(item.nameRes) })
                        .negativeButton(R.string.action_cancel)
                        .positiveButton(R.string.action_select) {
                            // selectedIndex may be null or negative when nothing is chosen; only
                            // an in-range index reaches presenter.selectHelpSection.
                            arrayOptionsDialog?.selectedIndex.let { index ->
                                if (index != null && index >= 0) {
                                    array.getOrNull(index)?.let {
                                        presenter.selectHelpSection(it)
                                    }
                                }
                            }
                        }.build()
            }
        }
        arrayOptionsDialog?.show()
    }

    override fun showUpdateDialog() {
        if (updateDialog == null) {
            // The single entry's text depends on which store AppStore reports, with a separate
            // string for the Huawei store.
            val items = listOf(resources.getString(
                    if (AppStore.current() == AppStore.Type.HUAWEI) R.string.update_item_update_app_throught_app_gallery
                    else R.string.update_item_update_app_throught_market))
            updateDialog = SortDialog.factory.create(requireActivity())
                    .strings(items)
                    .positiveButton(R.string.action_select) {
                        AppActions.open(requireActivity(), AppActions.Action.UPGRADE_APP, external = true)
                    }
                    .negativeButton(R.string.action_cancel)
                    .build()
        }
        // Resets the selection to -1 before each show, the same value the other handlers here
        // treat as nothing chosen.
        updateDialog?.select(-1)
        updateDialog?.show()
    }

    /**
     * Shows the absolute amount, so -150 and 150 produce the same text; create() may return null,
     * hence the safe call.
     */
    override fun showChange(sdacha: Int) {
        CustomDialog.builder(requireContext())
                .title(getString(R.string.surrender))
                .messageText(getString(R.string.for_surrender,
                        NumberFormatter.Price(abs(sdacha)).setExplodeWithSpace(false).toDisplayText()
                )).create()?.show()
    }

    override fun showRatings(list: HashMap<MenuItemType.Item, Boolean>) {
        menuAdapter.setRatings(list)
    }

    fun showPhotoSheet() {
        if (infoSheet == null) {
            infoSheet = InfoSheet(requireContext())
        }
        infoSheet?.show()
    }

    fun showMenuPopupWindow() {
        // Created on first use and kept; onDestroyView releases it rather than dismissing it.
        if (popupHelper == null) {
            popupHelper = PopupHelper(requireContext())
        }
        popupHelper?.show()
    }

    override fun showSosAnimation() {
        // Posted to the UI thread before touching the animator and card. The animator is built
        // only once and restarted on later calls.
        activity?.runOnUiThread {
            if (backgroundAnimator == null) {
                backgroundAnimator = ValueAnimator.ofObject(ArgbEvaluator(),
                        ResourcesCompat.getColor(resources, R.color.sos_default_color, null),
                        ResourcesCompat.getColor(resources, R.color.sos_enabled_color, null))
                // With 750 ms per direction, REVERSE mode and INFINITE repeats, the button cycles
                // between the default and enabled SOS colors until hideSosAnimation cancels it.
                backgroundAnimator?.duration = 750
                // Each frame writes the interpolated ARGB value into the card; going through
                // binding?. means frames after onDestroyView reach no view.
                backgroundAnimator?.addUpdateListener { valueAnimator ->
                    binding?.btnSos?.setCardBackgroundColor(valueAnimator.animatedValue as Int)
                }
                backgroundAnimator?.repeatMode = ValueAnimator.REVERSE
                backgroundAnimator?.repeatCount = ValueAnimator.INFINITE
            }
            backgroundAnimator?.start()
        }
    }

    override fun hideRate() {
        CustomDialog.builder(requireContext())
                .title(getString(R.string.surrender))
                .messageText(getString(R.string.surrender_not_found))
                .create()?.show()
    }

    override fun openFuelCards() {
        activity?.startActivity(Intent(activity, FuelCardsActivity::class.java))
    }

    override fun openLeague() {
        activity?.startActivity(Intent(activity, LeagueActivity::class.java))
    }

    override fun hideSosAnimation() {
        activity?.runOnUiThread {
            // Cancelling leaves the card at whatever color the last frame set, so the default
            // color is written back explicitly.
            backgroundAnimator?.cancel()
            binding?.btnSos?.setCardBackgroundColor(ResourcesCompat.getColor(resources, R.color.sos_default_color, null))
        }
    }

    override fun showDriverRate() {
        activity?.runOnUiThread {
            binding?.tvProfRating?.visibility = View.VISIBLE
        }
    }

    override fun openCreateOrder() {
        activity?.startActivity(Intent(activity, CreateOrderActivity::class.java))
    }

    override fun hideLoading() {
        activity?.runOnUiThread {
            binding?.progress?.visibility = View.GONE
        }
    }

    override fun showBreakProgress() {

        // setActive(false) here and setActive(true) in hideBreakProgress toggle the same break
        // button.
        binding?.btnBreak?.setActive(false)
    }

    override fun showExitDialog() {
        // The exit dialog is built once, using the activity present at that time, then shown on
        // every call.
        activity?.let { a ->
            if (exitDialog == null) {
                exitDialog = CustomDialog.builder(a)
                        .titleRes(R.string.confirmation)
                        .messageRes(R.string.close_app_confirmation)
                        .positiveButtonRes(R.string.yes, {
                            // keepAccount is true only when the dialog reports its checkbox
                            // unchecked, so ticking the sign-out-from-account box also drops the
                            // account.
                            AccountManager.signOut(a, true, keepAccount = exitDialog?.isChecked == false)
                        })
                        .negativeButtonRes(R.string.no)
                        .checkboxTextRes(R.string.action_signout_from_account)
                        .create()
            }
            exitDialog?.show()
        }
    }

    override fun openStatistics() {
        activity?.startActivity(Intent(activity, StatisticsActivity::class.java))
    }

    override fun showDriverInfo(driverInfo: DriverInfo) {
        // A non-empty nickname takes the place of the name, and the driver id is appended, e.g.
        // nickname N with id 42 gives "N (ID 42)".
        binding?.userName?.text = "${if (driverInfo.nickname.length > 0) driverInfo.nickname else driverInfo.name} (ID ${AccountManager.getDriverId()})"
        // splitCarNumber returns a pair whose two halves are passed separately to the plate view.
        val accountNumber = FormatUtils.splitCarNumber(driverInfo.carNumber)
        binding?.userAutoNumber?.setNumber(accountNumber.first, accountNumber.second)

        binding?.tvFranchRating?.apply {
            // The franchise rating shows only when a rating exists and is above zero; otherwise
            // the view is removed from layout with GONE.
            if (driverInfo.hasRating() && driverInfo.ratingValue() > 0) {
                visibility = View.VISIBLE
                // Level name is cut to at most 20 characters: a 25-character name keeps its first
                // 20, a shorter one stays whole.
                val levelText = driverInfo.levelName().substring(0, Math.min(driverInfo.levelName().length, 20))
                val levelTextFull = "($levelText)"
                val text = "${NumberFormatter.formatFloat(driverInfo.ratingValue(), 1)} $levelTextFull"
                // The text is the rating with one decimal followed by the bracketed level, and
                // only the bracketed part is highlighted at 70% of the view's text size.
                SpanHelper(this)
                        .style(SpanHelper.Style.highlight(arrayOf(levelTextFull), (textSize * 0.7).toInt()))
                        .setText(text)
            } else {
                visibility = View.GONE
            }

        }


        // The avatar is requested again on every driver info update.
        loadAvatar()
    }

    override fun showDriverInfoContent() {
        binding?.headerParent?.visibility = View.VISIBLE
    }

    override fun hideDriverInfoContent() {
        binding?.headerParent?.visibility = View.INVISIBLE
    }

    override fun showDriverInfoProgressBar() {
        binding?.driverInfoProgress?.visibility = View.VISIBLE
    }

    override fun hideDriverInfoProgressBar() {
        binding?.driverInfoProgress?.visibility = View.GONE
    }

    override fun showDriverMessageBox() {
        binding?.messageBox?.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun hideDriverMessageBox() {
        binding?.messageBox?.hide()
    }

    /**
     * Each time this runs it logs the screen, asks the presenter to attach its listeners and
     * reapplies the AP priority flag, which may have changed since onCreateView.
     */
    override fun onCancelled() {
        super.onCancelled()
        AnalyticsLogger.trackFragmentScreen(this, "MainProfileFragment")
        presenter.attachListeners()
        val showPraiority = FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.AP_PRIORITY)
        binding?.tvApPriority?.setVisibility(if (showPraiority) View.VISIBLE else View.GONE)

        // The grid is redrawn in full only when the item count differs from the last one seen,
        // e.g. 12 before and 13 now.
        val count = menuAdapter.getCount()
        if (menuItemCount != count) {
            menuItemCount = count
            menuAdapter.notifyDataSetChanged()
        }
    }

    override fun onDismissed() {
        super.onDismissed()
        presenter.unsubscribeCounters()
    }

    override fun onResume() {
        super.onResume()
        presenter.noOp()
    }


    fun applyTopPadding(view: View?) {
        view?.let {
            // Top padding is the driver status container height from resources plus the status bar
            // height, so content starts below both.
            var height = it.context.resources.getDimension(R.dimen.driver_status_view_parent_container_height).toInt() + DimensionHelper.statusBarHeight(it.context)
            it.setPadding(0, height, 0, 0)
        }
    }

    override fun showOptionsDialog(title: Int, options: List<ProfilePresenter.LoadedOption>) {
        // An empty list does nothing, and a single option skips the dialog and opens that option's
        // chat directly.
        if (options.isEmpty()) return
        if (options.size == 1) {
            openChatForOption(options.first().option)
            return
        }

        // Stored before the dialog is shown, because the cached dialog's select handler reads this
        // field at click time.
        this.options = options

        // Built once: title, labels and unread badges come from the first call with two or more
        // options, while refresh and show run on every call.
        if (optionsDialog == null) {
            activity?.let { activity ->
                optionsDialog = SortDialog.factory.create(activity)
                        .title(title)
                        .items(options.map { SortDialog.Item(getString(it.option.nameRes), badge = it.countUnreadMessages > 0) })
                        .negativeButton(R.string.action_cancel)
                        .positiveButton(R.string.action_select) {
                                    // Only a non-null, non-negative index inside the stored
                                    // options list opens a chat.
                                    optionsDialog?.selectedIndex.let { index ->
                                        if (index != null && index >= 0) {
                                            this.options.getOrNull(index)?.let { option ->
                                                openChatForOption(option.option)
                                            }
                                         }
                                    }
                        }.build()
            }
        }

        optionsDialog?.refresh()
        optionsDialog?.show()
    }

    /**
     * Only the two chat options and common questions open a screen; any other option is ignored.
     */
    private fun openChatForOption(option: AppConfig3.Option) {
        activity?.also { context ->
            when (option) {
                AppConfig3.Option.CHAT_LOGIST -> context.startActivity(Intent(context, ChatActivity::class.java).putExtra("EXTRA_CHAT_TYPE_STR", "LOGIST"))
                AppConfig3.Option.CHAT_OKK -> context.startActivity(Intent(context, ChatActivity::class.java).putExtra("EXTRA_CHAT_TYPE_STR", "OKK"))
                AppConfig3.Option.COMMON_QUESTIONS -> context.startActivity(Intent(context, SupportDialogActivity::class.java).putExtra("EXTRA_TYPE", "TYPE_FEEDBACK"))
                else -> {}
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MainProfileBinding.inflate(inflater, container, false)

        applyTopPadding(binding?.rootView
        )

        //menu
        val columnCount = if (ScreenHelper.isTablet(inflater.context)) {
            // Column count: tablets get 5 in landscape and 4 in portrait; phones get 3 when the
            // text scale is not the default, otherwise 4.
            if (!ScreenHelper.isPortrait(inflater.context)) 5 else 4
        } else if (ThemeManager.getTextScale() != ThemeManager.TextScaleSize.DEFAULT)
            3
        else
            4
        // The fragment is passed as the adapter's DragStartListener, so drag requests come back
        // through onItemDragStart.
        menuAdapter = MenuItemAdapter(inflater.context, { v -> onMenuItemClick(v) }, this)

        binding?.recyclerView?.setNestedScrollingEnabled(false)

        binding?.recyclerView?.layoutManager = GridLayoutManager(inflater.context, columnCount)
        binding?.recyclerView?.adapter = menuAdapter
        // Baseline count for the comparison in onCancelled.
        menuItemCount = menuAdapter.getCount()


        // touchHelper is attached to the grid here; onItemDragStart relies on it to begin drags.
        val callback = DragCallback(menuAdapter)
        touchHelper = ItemTouchHelper(callback)
        touchHelper!!.attachToRecyclerView(binding?.recyclerView)


        // Tapping SOS calls disableDriverStatus; enabling goes through the confirmation built in
        // showError.
        binding?.btnSos?.setOnClickListener { presenter.disableDriverStatus() }
        binding?.userImage?.setImageResource(R.drawable.ic_user_image_stub)
        binding?.userImage?.setOnClickListener { v ->
            startActivity(Intent(v.context, DriverProfileActivity::class.java))
        }
        binding?.userName?.setOnClickListener { v ->
            startActivity(Intent(v.context, DriverProfileActivity::class.java))
        }

        binding?.tvRating?.setOnClickListener { v ->
            startActivity(Intent(v.context, RatingHistoryActivity::class.java))
        }

        binding?.tvProfRating?.setOnClickListener { v ->
            startActivity(Intent(v.context, LeagueActivity::class.java))
        }

        binding?.tvApRating?.setOnClickListener { v ->
            startActivity(Intent(v.context, RatingAPHistoryActivity::class.java))
        }

        binding?.tvApPriority?.setOnClickListener {
            showPhotoSheet()
        }

        // Tapping the balance sends the FINANCE item to the presenter, the same path a menu tile
        // takes.
        binding?.userBalance?.setOnClickListener {
            presenter.onMenuItemClicked(MenuItemType.Item.FINANCE)
        }

        // Retry in the connection error box reloads the profile.
        binding?.messageBox?.setOnRetryListener {
            presenter.loadProfile()
        }

        // Assigning the flag replaces any paint flags the view had, leaving only the underline.
        binding?.userName?.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        binding?.tvCurrentVersion?.setText(getString(R.string.current_app_version, "1.04 (269)"))

        HolidayManager.HolidayThemeConfig.refresh()
        val currentTheme = HolidayManager.HolidayThemeConfig.Theme.DEFAULT
        // The break button is visible only when breaks are allowed, and tapping it opens
        // showBreakDialog.
        if (FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.BREAK_ALLOWED)) {
            binding?.btnBreak?.visibility = View.VISIBLE
            binding?.btnBreak?.setOnClickListener {
                showBreakDialog()
            }
        } else {
            binding?.btnBreak?.visibility = View.GONE
        }

        val showPraiority = FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.AP_PRIORITY)

        binding?.tvApPriority?.setVisibility(if (showPraiority) View.VISIBLE else View.GONE)

        // The DeloProfit value is shown as plain text, and tapping it opens the popup helper.
        if (AppConfig.DeloProfit.isEnabled()) {
            binding?.tvDrExperience?.visibility = View.VISIBLE
            binding?.tvDrExperience?.text = AppConfig.DeloProfit.getValue().toString()
            binding?.tvDrExperience?.setOnClickListener { showMenuPopupWindow() }
        } else {
            binding?.tvDrExperience?.visibility = View.GONE
        }
        // When breaks, both ratings, the league and DeloProfit are all enabled on a non-tablet,
        // the break button is taken from its parent and placed in the third header line.
        if (FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.BREAK_ALLOWED)

                && FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.DRIVERS_RATING_AP)

                && FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.DRIVERS_RATING)

                && FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.DRIVERS_LEAGUE_ENABLE)

                && AppConfig.DeloProfit.isEnabled() && !resources.getBoolean(R.bool.is_tablet)
        ) {
            // move the break button into the third header line
            var headerLine2 = binding?.headerLine2
            var headerLine3 = binding?.headerLine3

            var btnContainer = binding?.btnBreak
            if (headerLine2 != null
                    && headerLine3 != null
                    && btnContainer != null) {
                (btnContainer.parent as ViewGroup).removeView(btnContainer)
                // Inserted just before the last child but never below index 1: with 3 children it
                // lands at index 2, with 2 or fewer at index 1.
                headerLine3.addView(btnContainer, Math.max(1, headerLine3.childCount - 1))

            }
        }

        // The first divider is hidden only when all five of these features are off; any single one
        // enabled keeps it visible.
        if (!FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.BREAK_ALLOWED)
                && !FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.DRIVERS_RATING_AP)
                && !FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.DRIVERS_RATING)
                && !FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.DRIVERS_LEAGUE_ENABLE)
                && !AppConfig.DeloProfit.isEnabled()
        ) {
            binding?.divider0?.visibility = View.GONE
        } else {
            binding?.divider0?.visibility = View.VISIBLE
        }

        return binding?.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so any later presenter callback that touches views finds null. The animator is
        // then cancelled and each held dialog and popup is dismissed or released, so none outlives
        // the view.
        binding = null
        backgroundAnimator?.cancel()
        sosDialog?.dismiss()
        updateDialog?.dismiss()
        callDialog?.dismiss()
        arrayOptionsDialog?.dismiss()
        progressDialog?.dismiss()
        exitDialog?.dismiss()
        photoHelper?.dismiss()
        secondaryDialog?.dismiss()
        geozoneDialog?.dismiss()
        pickupDialog?.dismiss()
        popupHelper?.release()
        infoSheet?.dismiss()
        optionsDialog?.dismiss()
        menuPopup?.dismiss()
    }

    override fun showSettings() {
        if (pickupDialog == null) {
            pickupDialog = CustomDialog.builder(requireContext())
                    .titleRes(R.string.attention)
                    .messageRes(R.string.question_select_order_towards_home)
                    .positiveButtonRes(R.string.action_pick_up) { presenter.checkPendingRequest() }
                    .negativeButtonRes(R.string.action_cancel)
                    .create()
        }
        pickupDialog?.show()
    }

    fun loadAvatar() {
        binding?.userImage?.also {
            // Requests the small avatar image, cached for one day, into userImage; nothing loads
            // while binding is null.
            val avatarRequest = AvatarRequest(requireActivity(), ApiEndpoints.Images.imageUrl(requireActivity(), ApiEndpoints.Images.ImageSize.SMALL))
            avatarRequest
                    .cacheFor(1, TimeUnit.DAYS)
                    .into(it)
        }
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder) {
        // Called by the adapter through DragStartListener; hands the holder to the attached
        // ItemTouchHelper to start a manual drag.
        touchHelper?.startDrag(viewHolder)
    }

    private fun onMenuItemClick(view : View) {
        // -1 covers both a missing binding and a view with no adapter position, and is rejected
        // below.
        val position = binding?.recyclerView?.getChildAdapterPosition(view) ?: -1

        binding?.recyclerView?.getChildLayoutPosition(view)
        if (position >= 0) {
            val item = menuAdapter.getItem(position)
            if (item == null) return
            // Groups open a popup of their entries, actions go straight to the presenter with
            // their kind, and other item types are ignored.
            if (item is MenuItemType.Group) {
                showMenuPopup(view, item)
            } else if (item is MenuItemType.Action) {
                presenter.onMenuItemClicked(item.kind())
            }
        }
    }

    fun showMenuPopup(v: View, item: MenuItemType.Group) {
        val activity = activity
        // Created once with the activity at that time; its first callback clears the adapter
        // selection and its second forwards the picked kind to the presenter.
        if (activity != null && menuPopup == null) {
            menuPopup = GroupMenuPopup(activity, { menuAdapter.clearSelection() }, { kind -> presenter.onMenuItemClicked(kind)})
        }
        menuPopup?.show(v, item)
    }
    override fun showProfileEmpty() {
        activity?.startActivity(Intent(activity, BalanceTransferActivity::class.java))
    }

    override fun showOptions() {
        activity?.startActivity(Intent(activity, BalanceActivity::class.java))
    }

    override fun showBalance(balance: Int) {
        // For GRUZ and TOW_TRUCK apps the sign is dropped and a separate view marks a negative
        // balance, e.g. -500 shows 500 with that view visible and no purse icon; other app types
        // show the signed value.
        if (AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)) {
            if (balance < 0) {
                binding?.userBalanceToShortChange?.visibility = View.VISIBLE
                binding?.userBalance?.clearDrawable()
            } else {
                binding?.userBalanceToShortChange?.visibility = View.GONE
                binding?.userBalance?.setDrawable(R.drawable.ic_profile_purse)
            }
            binding?.userBalance?.text = NumberFormatter.Price(abs(balance))
                    .setExplodeWithSpace(false)
                    .toDisplayText()
        } else {
            binding?.userBalance?.text = NumberFormatter.Price(balance)
                    .setExplodeWithSpace(false)
                    .toDisplayText()
        }
    }

    override fun openLink(link: String, insideApp: Boolean) {
        // In-app links open in URLViewerActivity after the keyboard is hidden; other links go to
        // whichever app handles ACTION_VIEW.
        if (insideApp) {
            activity?.let {
                ActivityUtils.hideKeyboard(it)
                startActivity(Intent(it, URLViewerActivity::class.java)
                        .putExtra("EXTRA_FULL_URL", link))
            }
        } else {
            // startActivity throws ActivityNotFoundException when no app can handle the link; the
            // catch shows an error toast instead.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            } catch (e: Exception) {
                ToastHelper.showError(requireActivity(), ErrorCatalog.ERROR_CODE_100)
            }
        }
    }

    override fun showError() {
        // Builds and caches the SOS confirmation; confirming calls enableDriverStatus, the
        // counterpart of the SOS button's disableDriverStatus.
        if (sosDialog == null) {
            sosDialog = CustomDialog.builder(requireActivity())
                    .titleRes(R.string.confirmation)
                    .messageRes(R.string.enable_sos_confirmation_message)
                    .positiveButtonRes(R.string.action_on, {
                        presenter.enableDriverStatus()
                    })
                    .negativeButtonRes(R.string.action_cancel)
                    .create()
        }

        sosDialog?.show()
    }

    override fun showDriverLevel(apRating: Int, rating: Float, level: DriverRatingStore.Level) {
        val showApRating = FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.DRIVERS_RATING_AP)
        if (showApRating) {
            binding?.tvApRating?.let {
                it.visibility = View.VISIBLE
                it.text = apRating.toString()
                val color: Int
                // The AP rating sets the icon tint: 50 or less uses the negative color, 51 to 75
                // blends from red toward orange, and above 75 from orange toward green.
                color = if (apRating <= 50) {
                    //0 - 50 0 -> красный
                    ContextCompat.getColor(it.context, R.color.default_negative_color)
                } else if (apRating <= 75) {
                    //50 - 75
                    //50 красный -> 75 оранжевый
                    val factor = (apRating - 50) / 25f
                    // E.g. apRating 60 gives factor 0.4, green 67 + 34 = 101 and blue 54 * 0.6 =
                    // 32.4, so ARGB(255, 250, 101, 32) after truncation.
                    val g = 67 + 85 * factor
                    val b = 54 * (1 - factor)
                    Color.argb(255, 250, g.toInt(), b.toInt())
                } else {
                    //75 - 100
                    //75 -> 100 оранжевый -> зеленый
                    val factor = (apRating - 75) / 25f
                    // E.g. apRating 90 gives factor 0.6, red 102, green 180.8 and blue 49.8, so
                    // ARGB(255, 102, 180, 49) after truncation.
                    val r = 255 * (1 - factor)
                    val g = 152 + 48 * (factor)
                    val b = 83 * factor
                    Color.argb(255, r.toInt(), g.toInt(), b.toInt())
                }
                it.setDrawableTint(color)
            }
        } else {
            binding?.tvApRating?.visibility = View.GONE
        }

        if (FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.DRIVERS_RATING)) {
            binding?.tvRating?.visibility = View.VISIBLE
            binding?.tvRating?.text = rating.toString()
            // Brand levels get their own text color; every other level uses the regular rating
            // color.
            val textColor = ResourcesCompat.getColor(requireContext().getResources(), if (level == DriverRatingStore.Level.DEFAULT_BREND || level == DriverRatingStore.Level.PRO_BREND) R.color.profile_rating_bred_text_color else R.color.profile_rating_text_color, null)
            binding?.tvRating?.setTextColor(textColor)

            binding?.tvRating?.setDrawable(DisplayUtils.levelIcon(level))
        } else {
            binding?.tvRating?.visibility = View.GONE
        }
    }

    override fun hideContent() {
        activity?.startActivity(Intent(activity, PoolILSOrdersActivity::class.java))
    }

    override fun openAppSettings() {
        activity?.startActivity(Intent(activity, AppSettingsActivity::class.java))
    }

    override fun hideProgress() {
        menuAdapter.clearRatingSelection()
    }

    override fun showHelp() {
        activity?.startActivity(Intent(activity, HeatMapsActivity::class.java))
    }

    override fun openPartnersShops() {
        activity?.startActivity(Intent(activity, PartnersShopsActivity::class.java))
    }

    override fun showRateDetails() {
        activity?.runOnUiThread { binding?.tvProfRating?.visibility = View.GONE }
    }

    override fun showGroupPlace(group: Int, place: Int) {
        activity?.runOnUiThread {
            binding?.tvProfRating?.let {
                // group arrives zero-based and is shown one-based, so group 0 shows as 1; a
                // negative place prints "?", and the group part is highlighted smaller.
                val groupName = it.context.getString(R.string.prof_rating_group_short, group + 1)
                val text = "${if (place >= 0) place.toString() else "?"} ($groupName)"
                SpanHelper(it)
                        .style(SpanHelper.Style.highlight(arrayOf(groupName), (it.textSize * 0.7).toInt()))
                        .setText(text)
            }
        }
    }

    override fun showWarning() {
        activity?.startActivity(Intent(activity, PaidShiftsActivity::class.java))

    }

    override fun showLoading() {
        activity?.runOnUiThread {
            binding?.progress?.visibility = View.VISIBLE
        }
    }

    override fun showBreakTimer(secs: Int, proc: Int) {
        // proc is shown with a percent sign in the AP priority view, e.g. 40 becomes "40%".
        binding?.tvApPriority?.text = "${proc}%"
    }

    override fun showVibroMessage(text: Int, vibro: Analytics.VibroPattern) {
        ToastHelper.showResource(requireActivity(), text, vibro = vibro)
    }

    override fun moveMenuItem(from: Int, to: Int) {
        menuAdapter.moveItem(from, to)
    }

    override fun openGeozones() {
        activity?.startActivity(Intent(activity, GeozoneActivity::class.java))
    }

    override fun openTaximeter() {
        activity?.startActivity(Intent(activity, TaximeterActivity::class.java))
    }

    override fun openPoolOpen() {
        activity?.startActivity(Intent(activity, PoolOpenActivity::class.java))
    }

    override fun openPoolPreOrders() {
        activity?.startActivity(Intent(activity, PoolPreOrdersActivity::class.java))
    }


    override fun openMotivation() {
        activity?.startActivity(Intent(activity, NewMotivationActivity::class.java))
    }

    override fun openInterviews() {
        activity?.startActivity(Intent(activity, InterviewActivity::class.java))
    }

    override fun openGfMotivation() {
        activity?.startActivity(Intent(activity, GFMotivationActivity::class.java))
    }

    override fun hideBreakProgress() {
        binding?.btnBreak?.setActive(true)
    }

    override fun hideRouteInfo() {
        activity?.startActivity(Intent(activity, SelectionSettingsActivity::class.java))
    }

    override fun hideOptions() {
        // Launched for a result, so onActivityResult can react when this screen returns RESULT_OK.
        startActivityForResult(Intent(activity, PoolAuctionOrdersActivity::class.java), ACTIVITY_HOME_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK return for this request code switches the host to its first tab, and only
        // when the host is MainActivity.
        if (requestCode == ACTIVITY_HOME_REQUEST && resultCode == Activity.RESULT_OK) {
            val activity: Activity? = getActivity();
            if (activity is MainActivity) {
                (activity as MainActivity?)?.selectTab(0);
            }
        }
    }
}
