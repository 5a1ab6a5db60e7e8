/*
 * Drives the driver profile screen: it loads driver info, balance and priority data, turns menu
 * clicks into view commands, and keeps menu badges in step with the counters. Network results come
 * back through the event bus into onRequestSuccess and onRequestError, keyed by RequestType, and
 * become viewState calls. Counter changes go through onCountersChanged into scheduleBadgeUpdate,
 * which posts a badge map to a main-looper Handler that hands it to applyBadgeMessage a second
 * later. onFirstViewAttach registers listeners and starts the first profile load, and onDestroy
 * removes them. The league listener is paired separately through attachListeners and
 * unsubscribeCounters.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import java.io.IOException
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import ru.citymobil.cargo.R
import unnamed.AccountManager
import unnamed.Analytics
import unnamed.AppConfig
import unnamed.AppConfig3
import unnamed.ApiEndpoints
import unnamed.BreakStateHandler
import unnamed.BuildVariantChecker
import unnamed.CityService
import unnamed.DriverBalance
import unnamed.DriverInfo
import unnamed.DriverRatingStore
import unnamed.DriverStatus
import unnamed.SosAlarmState
import unnamed.DriverStatusHolder
import unnamed.DriverStatusHolder.Counters
import unnamed.DriverStatusHolder.Counters.Kind
import unnamed.ErrorCatalog
import unnamed.ErrorResponse2
import unnamed.EventBus
import unnamed.FeatureFlags
import unnamed.FeatureFlags.FeatureFlag
import unnamed.GeozoneManager
import unnamed.HolidayManager
import unnamed.HttpCall
import unnamed.MenuItemType
import unnamed.OrderHolder
import unnamed.StatusResponse
import unnamed.Order
import unnamed.Preferences
import unnamed.PriorityData
import unnamed.ProfileView
import unnamed.RequestExecutor
import unnamed.RequestFactory
import unnamed.RequestType
import unnamed.ResponseParser
import unnamed.ServiceLauncher
import unnamed.ShowBalanceEvent
import unnamed.ChangeResult
import unnamed.Tariff

/**
 * The class implements several listener interfaces so that shared holders (counters, SOS alarm
 * state, ratings, league, orders) can call back into it. Every callback ends in viewState
 * commands.
 */
@InjectViewState
class ProfilePresenter : MvpPresenter<ProfileView>(), EventBus.EventListener,
    SosAlarmState.Listener, Counters.Listener, DriverRatingStore.Listener,
    DriverStatusHolder.DriverLeague.Listener, OrderHolder.Listener {

    /**
     * Pairs a support option with its unread count for the options dialog. It is built in
     * onMenuItemClicked for WRITE_US and CONTACT_US.
     */
    class LoadedOption(val option: AppConfig3.Option, val countUnreadMessages: Int)

    /**
     * nameRes is the string resource for the section title. showHelp picks which sections are
     * offered by city, and selectHelpSection turns a chosen section into a link.
     */
    enum class HelpSection(val nameRes: Int) {
        INDUCTION_TRAINING(R.string.help_induction_training),
        DRIVER_BOOK_SHORT(R.string.help_driver_book_short),
        DRIVER_BOOK_FULL(R.string.help_driver_book_full),
        USEFUL_INFO(R.string.help_useful_info),
        USEFUL_INFO_SHORT(R.string.help_useful_info_short),
        FAQ(R.string.help_faq)
    }

    /**
     * Set when the phone book request starts and cleared by its first success or error. The
     * success callback shows phones only while the flag is still set.
     */
    private var phonesLoading: Boolean = false
    /**
     * Set by checkPendingRequest when a go-home geozone request is sent. SET_GEOZONE_AREA results
     * reach the view only while it is set, and the first result clears it, so later results are
     * ignored.
     */
    private var awaitingGeozone: Boolean = false
    /**
     * Runs on the main looper and reports every message as handled. It carries delayed badge
     * messages and is also used with post to run the refreshAfter methods on the main thread.
     */
    private val messageHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        handleMessage(msg)
        true
    })

    /**
     * The what code for badge messages. It is used both to cancel a pending badge message and to
     * recognise one in applyBadgeMessage.
     */
    private val pollMessageWhat = 12

    /**
     * All messages go to applyBadgeMessage, which ignores any with a different what code.
     */
    private fun handleMessage(msg: Message) {
        applyBadgeMessage(msg)
    }

    /**
     * Posted from onDriverLeagueChanged. Like the other refreshAfter methods, it only hides the
     * progress indicator.
     */
    private fun refreshAfterConnect() {
        viewState.hideProgress()
    }

    /**
     * Posted from onOrdersUpdated.
     */
    private fun refreshAfterRequest() {
        viewState.hideProgress()
    }

    /**
     * Posted from onOrderChanged.
     */
    private fun refreshAfterOrder() {
        viewState.hideProgress()
    }

    /**
     * Posted when a SERVICE_ON_SETTINGS_UPDATED request succeeds.
     */
    private fun refreshAfterSettings() {
        viewState.hideProgress()
    }

    /**
     * Builds a map from menu item to whether its badge should show, then delivers it one second
     * later. Items without a branch get no entry. An empty list returns before touching the
     * handler, so an already pending message survives. A call within the second replaces the
     * pending map, so only the later call's items arrive. Example: [INTERVIEWS, SETTINGS] with an
     * interviews count of 3 delivers {INTERVIEWS=true}.
     */
    fun scheduleBadgeUpdate(what: List<MenuItemType.Item>) {
        if (what.isEmpty()) {
            return
        }
        val badges = HashMap<MenuItemType.Item, Boolean>()
        for (item in what) {
            when (item) {
                MenuItemType.Item.UPDATE -> {
                    // The UPDATE badge follows ServiceLauncher.isUpdateAvailable rather than a
                    // counter.
                    badges.put(item, ServiceLauncher.isUpdateAvailable())
                }

                MenuItemType.Item.WRITE_US,
                MenuItemType.Item.CONTACT_US -> {
                    // Both support items share one rule: the badge shows if the support count (a
                    // Long) or the logist count is above zero.
                    badges.put(
                        item,
                        Counters.supportMessagesCount() > 0L || Counters.logistMessagesCount() > 0
                    )
                }
                MenuItemType.Item.INTERVIEWS -> {
                    badges.put(item, Counters.interviewsCount() > 0)
                }
                MenuItemType.Item.ORDERS_AUCTION -> {
                    badges.put(item, Counters.auctionOrdersCount() > 0)
                }
                MenuItemType.Item.ILS_ORDERS_POOL -> {
                    badges.put(item, Counters.ilsOrdersCount() > 0)
                }
                MenuItemType.Item.PRE_ORDERS_POOL -> {
                    badges.put(item, Counters.preOrdersCount() > 0)
                }
                else -> {
                    // Ignore
                }
            }
        }
        // Only the latest badge state is delivered, one second later
        messageHandler.removeMessages(pollMessageWhat)
        // The map travels as the message obj, and applyBadgeMessage casts it back.
        messageHandler.sendMessageDelayed(
            messageHandler.obtainMessage(
                pollMessageWhat,
                badges
            ), 1000L
        )
    }

    /**
     * Called by EventBus for the request types subscribed in onFirstViewAttach. Loading is hidden
     * first for every type, including types with no branch below.
     */
    override fun onRequestSuccess(type: RequestType, response: StatusResponse) {
        viewState.hideLoading()

        when (type) {
            RequestType.ON_NEW_CAR_SELECTED -> {
                // After a car change the profile is reloaded 1500 ms later with allow_cache set to
                // false.
                loadProfile(true, false)
            }
            // The progress bar is hidden and the content shown either way. A response that is not
            // a DriverInfo shows the message box instead of the info.
            RequestType.DRIVER_INFO -> {
                viewState.hideDriverMessageBox()
                viewState.hideDriverInfoProgressBar()
                if (response is DriverInfo) {
                    viewState.showDriverInfoContent()
                    viewState.showDriverInfo(response)
                } else {
                    viewState.showDriverInfoContent()
                    viewState.showDriverMessageBox()
                }
            }
            RequestType.REQUEST_SHOW_BALANCE -> {
                // A change of -1 is the value that hides the rate. Any other value is shown, so a
                // change of 5 calls showChange(5).
                if (response is ChangeResult) {
                    if (response.change != -1) {
                        viewState.showChange(response.change)
                    } else {
                        viewState.hideRate()
                    }
                } else if (response is ShowBalanceEvent) {
                    // A status of Int.MIN_VALUE shows the error vibro message, and any other
                    // status shows the options.
                    if (response.status == Int.MIN_VALUE) {
                        viewState.showVibroMessage(R.string.error, Analytics.VibroPattern.SHORT)
                    } else {
                        viewState.showOptions()
                    }
                }
            }
            RequestType.GET_DRIVER_BALANCE -> {
                if (response is DriverBalance) {
                    viewState.showBalance(response.balance)
                }
            }
            RequestType.SERVICE_ON_SETTINGS_UPDATED -> {
                // The refresh is posted, so it runs on the main looper after this callback
                // returns.
                messageHandler.post { refreshAfterSettings() }
            }
            RequestType.SET_GEOZONE_AREA -> {
                // The result is handled only when checkPendingRequest started it. An
                // ErrorResponse2 shows its error. Any other response just clears the flag without
                // touching the view.
                if (awaitingGeozone) {
                    awaitingGeozone = false
                    if (response is ErrorResponse2) {
                        viewState.showErrorMessage(response.error)
                    }
                }
            }
            RequestType.GET_PRIORITY_DATA -> {
                if (response is PriorityData) {
                    // The same showBreakTimer call is used by refreshPriorityData with cached
                    // values, so both paths pass remaining points first and used points second.
                    viewState.showBreakTimer(response.remainingPoints, response.usedPoints)
                }
            }
            else -> {
            }
        }
    }

    /**
     * The group and place are shown only if the driver is a league participant and
     * DRIVERS_LEAGUE_ENABLE is on; otherwise rate details are shown. attachListeners also calls
     * this directly to render the current league state.
     */
    override fun onDriverLeagueChanged() {
        val driverLeague = DriverStatusHolder.DriverLeague
        if (driverLeague.isParticipant() && FeatureFlags.featureEnabled(FeatureFlag.DRIVERS_LEAGUE_ENABLE)) {
            viewState.showDriverRate()
            viewState.showGroupPlace(driverLeague.getGroup(), driverLeague.getPlace())
        } else {
            viewState.showRateDetails()
        }
        messageHandler.post { refreshAfterConnect() }
    }

    /**
     * If the state is already DISABLED, it shows an error and sends nothing. Otherwise the local
     * state is set to DISABLED before the disable request is sent.
     */
    fun disableDriverStatus() {
        if (SosAlarmState.getState() ==
            SosAlarmState.State.DISABLED
        ) {
            viewState.showError()
        } else {
            SosAlarmState.setState(SosAlarmState.State.DISABLED)
            RequestExecutor.execute(
                ApiEndpoints.driverStatusDisable()
            )
            viewState.showVibroMessage(
                R.string.disabling_wait,
                Analytics.VibroPattern.SHORT
            )
        }
    }

    /**
     * The order argument is not used; any change only triggers the posted refresh.
     */
    override fun onOrderChanged(order: Order) {
        messageHandler.post { refreshAfterOrder() }
    }

    /**
     * Error counterpart of onRequestSuccess. DRIVER_INFO falls back to the message box, and
     * balance and geozone failures show ERROR_CODE_103.
     */
    override fun onRequestError(type: RequestType) {
        viewState.hideLoading()

        when (type) {
            RequestType.DRIVER_INFO -> {
                viewState.showDriverMessageBox()
                viewState.hideDriverInfoProgressBar()
                viewState.showDriverInfoContent()
            }
            RequestType.REQUEST_SHOW_BALANCE -> {
                viewState.showErrorMessage(ErrorCatalog.ERROR_CODE_103)
            }
            RequestType.SET_GEOZONE_AREA -> {
                // As on success, only an awaited geozone request reports its failure, and the flag
                // is cleared.
                if (awaitingGeozone) {
                    awaitingGeozone = false
                    viewState.showErrorMessage(ErrorCatalog.ERROR_CODE_103)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Any state other than DISABLED counts as active and shows the SOS animation.
     */
    override fun onStateChanged(new_state: SosAlarmState.State) {
        when (new_state) {
            SosAlarmState.State.DISABLED -> {
                viewState.hideSosAnimation()
            }
            else -> {
                viewState.showSosAnimation()
            }
        }
    }

    /**
     * Maps changed counter kinds to the menu items whose badges depend on them. Kinds not listed
     * here add nothing. Either support kind adds both WRITE_US and CONTACT_US. Example:
     * [PRE_ORDERS, NEW_LOGIST_CHAT_MESSAGES] gives [PRE_ORDERS_POOL, WRITE_US, CONTACT_US]. An
     * empty result makes scheduleBadgeUpdate return at once.
     */
    override fun onCountersChanged(what: List<Kind>) {
        val data = ArrayList<MenuItemType.Item>()
        if (what.contains(Kind.ILS_ORDERS)) {
            data.add(MenuItemType.Item.ILS_ORDERS_POOL)
        }
        if (what.contains(Kind.PRE_ORDERS)) {
            data.add(MenuItemType.Item.PRE_ORDERS_POOL)
        }
        if (what.contains(Kind.NOT_PASSED_INTERVIEWS)) {
            data.add(MenuItemType.Item.INTERVIEWS)
        }
        if (what.contains(Kind.AUCTION_ORDERS)) {
            data.add(MenuItemType.Item.ORDERS_AUCTION)
        }
        if (what.contains(Kind.NOT_READED_SUPPORT_MESS) ||
            what.contains(Kind.NEW_LOGIST_CHAT_MESSAGES)
        ) {
            data.add(MenuItemType.Item.WRITE_US)
            data.add(MenuItemType.Item.CONTACT_US)
        }
        scheduleBadgeUpdate(data)
    }

    /**
     * Removes the listeners added in onFirstViewAttach. The league listener is not removed here;
     * unsubscribeCounters removes it.
     */
    override fun onDestroy() {
        EventBus.unsubscribe(this)
        SosAlarmState.removeListener(this)
        Counters.removeListener(this)
        DriverRatingStore.removeListener(this)
        OrderHolder.Notifier.removeListener(this)
    }

    /**
     * Requests the departments' phone list, tagged as PULT_GET_PHONES_DEPARTMENTS. On success an
     * empty parsed list shows SERVICE_PHONES_EMPTY instead of the phones.
     */
    fun showPhoneBook() {
        phonesLoading = true
        viewState.showLoading()
        RequestExecutor.executeJson(
            ApiEndpoints.Pult.phonesDepartments(), { response: JSONObject ->
                viewState.hideLoading()
                // Loading is hidden whether or not the flag is set, but phones are shown only for
                // the first response after showPhoneBook.
                if (phonesLoading) {
                    phonesLoading = false
                    val phones = ResponseParser.parsePhones(response)
                    if (phones.isNotEmpty()) {
                        viewState.showPhones(phones)
                    } else {
                        viewState.showErrorMessage(ErrorCatalog.SERVICE_PHONES_EMPTY)
                    }
                }
            }, { _: HttpCall, _: IOException? ->
                phonesLoading = false
                // On failure the flag is cleared, so a success callback arriving later shows
                // nothing.
                viewState.hideLoading()
                viewState.showErrorMessage(ErrorCatalog.ERROR_CODE_103)
            },
            RequestFactory.createTag(
                RequestType.PULT_GET_PHONES_DEPARTMENTS
            )
        )
    }

    /**
     * Subscribes to exactly the seven request types handled in onRequestSuccess and
     * onRequestError, adds the other listeners, then loads the profile with the defaults: no
     * delay, cache allowed.
     */
    public override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        EventBus.subscribe(
            this,
            RequestType.DRIVER_INFO,
            RequestType.REQUEST_SHOW_BALANCE,
            RequestType.GET_DRIVER_BALANCE,
            RequestType.ON_NEW_CAR_SELECTED,
            RequestType.SERVICE_ON_SETTINGS_UPDATED,
            RequestType.SET_GEOZONE_AREA,
            RequestType.GET_PRIORITY_DATA
        )
        Counters.addListener(this)
        SosAlarmState.addListener(this)
        DriverRatingStore.addListener(this)
        OrderHolder.Notifier.addListener(this)
        loadProfile()
    }

    /**
     * Does nothing without a stored home address. The flag is set before the request so that its
     * SET_GEOZONE_AREA result is recognised, and the second element of the stored pair is what
     * gets sent.
     */
    fun checkPendingRequest() {
        val homeAddress = AccountManager.HomeAddressStore.homeAddress
        if (homeAddress != null) {
            awaitingGeozone = true
            GeozoneManager.sendGoHome(homeAddress.second)
        }
    }

    /**
     * Runs in this order: balance load, rating display, priority data (only with AP_PRIORITY on),
     * league listener plus an immediate league render, then a full badge refresh. Pair each call
     * with unsubscribeCounters, which removes the league listener.
     */
    fun attachListeners() {
        checkAuthState()
        updateViewProfileState()
        if (FeatureFlags.featureEnabled(FeatureFlag.AP_PRIORITY)) {
            refreshPriorityData()
        }
        DriverStatusHolder.DriverLeague.addListener(this)
        onDriverLeagueChanged()
        scheduleAllBadges()
    }

    /**
     * Unlike disableDriverStatus, it does not check the current state. It sets ENABLED, shows the
     * wait message and asks DriverStatusHolder to refresh instead of sending a direct request.
     */
    fun enableDriverStatus() {
        SosAlarmState.setState(SosAlarmState.State.ENABLED)
        viewState.showVibroMessage(
            R.string.enabling_wait,
            Analytics.VibroPattern.SHORT
        )
        DriverStatusHolder.refresh()
    }

    /**
     * A driver city equal to the TAXI_BREST id gets five sections and a city of "0" gets three.
     * Any other city skips the list and opens induction training directly.
     */
    fun showHelp() {
        if ((AccountManager.getDriverCity() == CityService.TAXI_BREST.id)) {
            viewState.showProfileItems(
                arrayOf(
                    HelpSection.DRIVER_BOOK_SHORT,
                    HelpSection.INDUCTION_TRAINING,
                    HelpSection.USEFUL_INFO,
                    HelpSection.USEFUL_INFO_SHORT,
                    HelpSection.FAQ
                )
            )
        } else if ((AccountManager.getDriverCity() == "0")) {
            viewState.showProfileItems(
                arrayOf<HelpSection>(
                    HelpSection.INDUCTION_TRAINING,
                    HelpSection.DRIVER_BOOK_SHORT,
                    HelpSection.DRIVER_BOOK_FULL
                )
            )
        } else {
            selectHelpSection(HelpSection.INDUCTION_TRAINING)
        }
    }

    /**
     * Hides the break progress, then has a BreakStateHandler toggle the break. The lambda given to
     * the handler calls showBreakProgress.
     */
    fun showBalance(context: Context) {
        viewState.hideBreakProgress()
        BreakStateHandler(context) {
            viewState.showBreakProgress()
        }.toggleBreak()
    }

    /**
     * For the two book sections and induction training, the TAPPY build variant takes precedence
     * and returns early with its own link. Otherwise the book links depend on whether the city is
     * TAXI_BREST. The second openLink argument is true for document links and false for video
     * links.
     */
    fun selectHelpSection(type: HelpSection) {
        when (type) {
            HelpSection.DRIVER_BOOK_FULL -> {
                if (BuildVariantChecker.getVariant() == BuildVariantChecker.Variant.TAPPY) {
                    viewState.openLink(
                        "https://driver-docs.example/driver_book/web/viewer.html?app_type=tappy",
                        true
                    )
                    return
                }
                if ((AccountManager.getDriverCity() == CityService.TAXI_BREST.id)) {
                    viewState.openLink(
                        "https://driver-docs.example/driver_book/web/viewer.html?fn=105_full_book.pdf",
                        true
                    )
                } else {
                    viewState.openLink(
                        "https://driver-docs.example/driver_book/web/viewer.html",
                        true
                    )
                }
            }
            HelpSection.DRIVER_BOOK_SHORT -> {
                if (BuildVariantChecker.getVariant() == BuildVariantChecker.Variant.TAPPY) {
                    viewState.openLink(
                        "https://driver-docs.example/driver_book/web/viewer.html?app_type=tappy",
                        true
                    )
                    return
                }
                if ((AccountManager.getDriverCity() == CityService.TAXI_BREST.id)) {
                    viewState.openLink(
                        "https://driver-docs.example/driver_book/web/viewer.html?fn=105_full_book.pdf",
                        true
                    )
                } else {
                    viewState.openLink(
                        "https://driver-docs.example/driver_book/web/viewer.html?type=short",
                        true
                    )
                }
            }
            HelpSection.INDUCTION_TRAINING -> {
                if (BuildVariantChecker.getVariant() == BuildVariantChecker.Variant.TAPPY) {
                    viewState.openLink(
                        "https://driver-docs.example/driver_book/web/viewer.html?app_type=tappy",
                        true
                    )
                    return
                }
                val driverType = AccountManager.getDriverType()
                // url is assigned exactly once in each branch below. City "3" picks one pair of
                // videos and every other city picks the other pair.
                val url: String
                val city = AccountManager.getDriverCity()
                // Driver types 0 and 2 get their own training video
                if ((city == "3")) {
                    url = if ((driverType == 0) or (driverType == 2)) {
                        "https://www.youtube.com/watch?v=x5QDfsDVe1E"
                    } else {
                        "https://www.youtube.com/watch?v=pl2rWTKIaZo"
                    }
                } else {
                    url =
                        if ((driverType == 0) or (driverType == 2)) "https://www.youtube.com/watch?v=0JLPqzjAtYg"
                        else "https://www.youtube.com/watch?v=6eD6fgn8hZY"
                }

                viewState.openLink(url, false)
            }
            // This section and the two below open a document only for TAXI_BREST. For any other
            // city, selecting them does nothing.
            HelpSection.USEFUL_INFO -> {
                if ((AccountManager.getDriverCity() == CityService.TAXI_BREST.id)) {
                    viewState.openLink(
                        "https://docs.google.com/document/u/0/d/1FpQqL1wNreZjWAQlqnZs69tQ5wCSa8XeK5N6swygblY/mobilebasic",
                        true
                    )
                }
            }
            HelpSection.USEFUL_INFO_SHORT -> {
                if ((AccountManager.getDriverCity() == CityService.TAXI_BREST.id)) {
                    viewState.openLink(
                        "https://docs.google.com/document/u/0/d/1Lxvk7XzsJUlKXKkiOcFGXuTit3o0XfdhA2_q-Lrxnsc/mobilebasic",
                        true
                    )
                }
            }
            HelpSection.FAQ -> {
                if ((AccountManager.getDriverCity() == CityService.TAXI_BREST.id)) {
                    viewState.openLink(
                        "https://docs.google.com/document/u/0/d/1mmSc9EjtnAK8mBQONcNSa334dnYnfKSyUdK18eUmmcY/mobilebasic",
                        true
                    )
                }
            }
        }
    }

    /**
     * Resets the driver info area to its loading look before requesting. With delay set, the
     * request runs through loadProfileDelayed 1500 ms later on a new main-looper Handler, so
     * removing messages from messageHandler does not cancel it. allow_cache is passed through as
     * allowCache.
     */
    fun loadProfile(delay: Boolean = false, allow_cache: Boolean = true) {
        viewState.showDriverInfoContent()
        viewState.hideDriverMessageBox()
        viewState.showDriverInfoProgressBar()
        if (delay) {
            Handler(Looper.getMainLooper()).postDelayed(
                { loadProfileDelayed(allow_cache) },
                1500L
            )
        } else {
            RequestExecutor.execute(
                ApiEndpoints.driverInfo(), allowCache = allow_cache
            )
        }
    }

    /**
     * Turns a menu item into a view command, a request or a local check. Items without a branch do
     * nothing.
     */
    fun onMenuItemClicked(item: MenuItemType.Item) {
        when (item) {
            MenuItemType.Item.OPEN_ORDERS_POOL -> {
                viewState.openPoolOpen()
            }
            MenuItemType.Item.ILS_ORDERS_POOL -> {
                viewState.hideContent()
            }
            MenuItemType.Item.PRE_ORDERS_POOL -> {
                viewState.openPoolPreOrders()
            }
            MenuItemType.Item.ORDERS_AUCTION -> {
                viewState.hideOptions()
            }
            MenuItemType.Item.INTERVIEWS -> {
                viewState.openInterviews()
            }
            MenuItemType.Item.FINANCE -> {
                viewState.showLoading()
                RequestExecutor.execute(
                    ApiEndpoints.finance()
                )
            }
            MenuItemType.Item.PAID_SHIFTS -> {
                viewState.showWarning()
            }
            MenuItemType.Item.GEOZONE -> {
                viewState.openGeozones()
            }
            MenuItemType.Item.SELECTION_SETTINGS -> {
                viewState.hideRouteInfo()
            }
            MenuItemType.Item.CHAMPIONS_LEAGUE -> {
                viewState.openLeague()
            }
            MenuItemType.Item.PARTNERS -> {
                viewState.openPartnersShops()
            }
            MenuItemType.Item.UPDATE -> {
                viewState.showUpdateDialog()
            }
            MenuItemType.Item.WRITE_US,
            MenuItemType.Item.CONTACT_US -> {
                // Builds one entry per configured support option, with that option's unread count.
                // The when is used as an expression, so a new AppConfig3.Option value needs a
                // branch here. CHAT_OKK always gets 0, and the support count is narrowed from Long
                // with toInt.
                val data: List<LoadedOption> = ArrayList<LoadedOption>(10).apply {
                    for (supportOptions in AppConfig3.getSupportOptions()) {
                        val count: Int
                        count = when (supportOptions) {
                            AppConfig3.Option.CHAT_OKK -> 0
                            AppConfig3.Option.CHAT_LOGIST -> Counters.logistMessagesCount()
                            AppConfig3.Option.COMMON_QUESTIONS -> Counters.supportMessagesCount().toInt()
                        }
                        add(LoadedOption(supportOptions, count))
                    }
                }
                viewState.showOptionsDialog(item.title, data)
            }
            MenuItemType.Item.DRIVER_DEV -> {
                viewState.showLoadingPopup()
            }
            MenuItemType.Item.SIGNOUT -> {
                viewState.showExitDialog()
            }
            MenuItemType.Item.FUEL_CARDS -> {
                viewState.openFuelCards()
            }
            MenuItemType.Item.MOTIVATION -> {
                viewState.openMotivation()
            }
            MenuItemType.Item.GF_MOTIVATION -> {
                viewState.openGfMotivation()
            }
            MenuItemType.Item.SETTINGS -> {
                viewState.openAppSettings()
            }
            MenuItemType.Item.PHONE_BOOK -> {
                showPhoneBook()
            }
            MenuItemType.Item.TG_CHANNEL -> {
                // The URL depends on the city id and driver type. A null URL means nothing is
                // opened.
                val url: String? = HolidayManager.Channels.getChannelUrl(AccountManager.getDriverCityId(), AccountManager.getDriverType())
                if (url != null) {
                    viewState.openLink(url, false)
                }
            }
            MenuItemType.Item.HEAT_MAPS -> {
                viewState.showHelp()
            }
            MenuItemType.Item.TAXIMETR -> {
                // Checks run in order: an executing order exists, its tariff is not NONE, and the
                // status is CLIENT_IN_CAR, BY_ROUTE or AT_UNLOADING. Each failed check shows its
                // own error.
                val order: Order? = OrderHolder.getExecutingOrder()
                if (order != null) {
                    if (order.tariff != Tariff.NONE) {
                        when (DriverStatusHolder.getStatus()) {
                            DriverStatus.CLIENT_IN_CAR,
                            DriverStatus.BY_ROUTE,
                            DriverStatus.AT_UNLOADING -> viewState.openTaximeter()
                            else -> viewState.showErrorMessage(
                                ErrorCatalog.TAXIMETER_INCORRECT_WORK_STATUS)
                        }
                    } else {
                        viewState.showErrorMessage(ErrorCatalog.TAXIMETER_ORDER_NOT_BY_TAXIMETER)
                    }
                } else {
                    viewState.showErrorMessage(ErrorCatalog.TAXIMETER_NO_EXECUTING_ORDER)
                }
            }
            MenuItemType.Item.CREATE_ORDER -> {
                // Executing orders block order creation unless the status is CONDITIONALLY_FREE.
                // Enum constants are singletons, so !== gives the same result as != here. If not
                // blocked, the Restrictions check decides.
                if ((Counters.executingOrdersCount() > 0) &&
                        (DriverStatusHolder.getStatus() !== DriverStatus.CONDITIONALLY_FREE)
                ) {
                    viewState.showErrorMessage(ErrorCatalog.EXECUTING_ORDER_CREATE_NOT_ALLOWED)
                } else if (DriverStatusHolder.Restrictions.isCreateOrderAllowed()) {
                    viewState.openCreateOrder()
                } else {
                    viewState.showErrorMessage(ErrorCatalog.CREATE_ORDER_NOT_ALLOWED_WITH_STATUS)
                }
            }
            MenuItemType.Item.TRANSFERS -> {
                viewState.showProfileEmpty()
            }
            MenuItemType.Item.STATISTIC -> {
                viewState.openStatistics()
            }
            MenuItemType.Item.GO_HOME -> {
                // A route map must be available. After that, whether a home address is stored
                // chooses between showEmptyState and showSettings.
                if (DriverStatusHolder.Restrictions.isRouteMapAvailable()) {
                    if (AccountManager.HomeAddressStore.homeAddress == null) {
                        viewState.showEmptyState()
                    } else {
                        viewState.showSettings()
                    }
                } else {
                    viewState.showErrorMessage(ErrorCatalog.GENERIC_ERROR)
                }
            }
            MenuItemType.Item.HELP -> {
                showHelp()
            }
            MenuItemType.Item.GF_QR_REVIEW -> {
                // 0 marks a city with no QR image. Only the two freight cities get one, and for
                // any other city nothing is shown.
                val drawableId: Int
                val city = AccountManager.getDriverCity()
                drawableId = if ((city == CityService.GRUZ_SPB.id)) {
                    R.drawable.img_gf_qr_review_spb
                } else if ((city == CityService.GRUZ_MSK.id)) {
                    R.drawable.img_gf_qr_review_msk
                } else {
                    0
                }

                if (drawableId != 0) {
                    viewState.showImage(drawableId)
                }
            }
            MenuItemType.Item.GF_TTN -> {
                // The link comes from AppConfig rather than being fixed here.
                viewState.openLink(AppConfig.Link.GF_TTN.url, false)
            }
            else -> {
            }
        }
    }

    /**
     * Lists all seven items that scheduleBadgeUpdate handles, so one message refreshes every badge
     * and replaces any pending partial update.
     */
    fun scheduleAllBadges() {
        val data = arrayListOf(
            MenuItemType.Item.ILS_ORDERS_POOL,
            MenuItemType.Item.PRE_ORDERS_POOL,
            MenuItemType.Item.ORDERS_AUCTION,
            MenuItemType.Item.UPDATE,
            MenuItemType.Item.WRITE_US,
            MenuItemType.Item.CONTACT_US,
            MenuItemType.Item.INTERVIEWS
        )
        scheduleBadgeUpdate(data)
    }

    /**
     * If obj is not a HashMap, the as? cast yields null and the method returns without touching
     * the view. The key and value types are not checked at runtime.
     */
    fun applyBadgeMessage(msg: Message) {
        if (msg.what == pollMessageWhat) {
            val ratings = msg.obj as? HashMap<MenuItemType.Item, Boolean> ?: return
            viewState.showRatings(ratings)
        }
    }

    /**
     * cooldownMultiplier holds a period in milliseconds. Example: a tester updated 30 s ago gives
     * 30000 < 60000, so the cached points are shown. A non-tester updated 2 h ago passes the
     * check, so a new request is sent. Missing cached points default to 0.
     */
    fun refreshPriorityData() {
        // Testers may refresh priority data every minute, everyone else once an hour
        val cooldownMultiplier: Long =
            if (HolidayManager.Roles.hasRole(HolidayManager.Roles.Role.TESTER)) TimeUnit.MINUTES.toMillis(
                1L
            ) else TimeUnit.HOURS.toMillis(1L)
        val currentTime = System.currentTimeMillis()
        val priorityDataUpdatedTime = Preferences.priorityUpdatedAt.get()
        // A stored time later than now makes the difference negative, so the cached values are
        // shown.
        if (currentTime - priorityDataUpdatedTime >= cooldownMultiplier) {
            RequestExecutor.execute(
                ApiEndpoints.priorityData()
            )
        } else {
            val remainingPointsCps = Preferences.priorityRemainingPoints.get(0)
            val usedPointsCurrentWeek = Preferences.priorityUsedPoints.get(0)
            viewState.showBreakTimer(remainingPointsCps, usedPointsCurrentWeek)
        }
    }

    /**
     * Runs the same driver info request as the non-delayed branch of loadProfile, from the delayed
     * post.
     */
    private fun loadProfileDelayed(allow_cache: Boolean) {
        RequestExecutor.execute(
            ApiEndpoints.driverInfo(), allowCache = allow_cache
        )
    }

    /**
     * Removes only the league listener added in attachListeners. Counter and other listeners stay
     * until onDestroy.
     */
    fun unsubscribeCounters() {
        DriverStatusHolder.DriverLeague.removeListener(this)
    }

    /**
     * Speed and effective ratings are read through .value, while socialRating is passed as it is.
     */
    fun updateViewProfileState() {
        viewState.showDriverLevel(
            DriverRatingStore.speedRating.value,
            DriverRatingStore.effectiveRating.value,
            DriverRatingStore.socialRating
        )
    }

    /**
     * Any rating change redraws all three ratings at once.
     */
    override fun onRatingChanged() {
        updateViewProfileState()
    }

    /**
     * Runs the refresh on the main looper through messageHandler.
     */
    override fun onOrdersUpdated() {
        messageHandler.post { refreshAfterRequest() }
    }

    override fun onOrderClosed() {
    }

    fun noOp() {
    }

    /**
     * Only starts a balance load through BalanceHolder; nothing in this presenter reads the
     * result.
     */
    fun checkAuthState() {
        AccountManager.BalanceHolder.loadBalance()
    }
}
