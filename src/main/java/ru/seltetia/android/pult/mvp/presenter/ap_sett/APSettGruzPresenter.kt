/*
 * Drives the Gruz order-selection settings screen on top of the shared settings logic in
 * APSettBasePresenter. On first attach it subscribes to the event bus for load and save results,
 * starts the load and shows the alert toggles and the home-address block. A load response replaces
 * `settings` and `originalSettings` with separate clones, and the UI handlers then change
 * `settings` and pass only real changes to the view. saveSettings first runs applyPendingAuto. It
 * sends a request only when settings have been loaded and differ from `originalSettings`, and a
 * successful save response re-clones `originalSettings` and stores the radius. In GO_HOME mode, a
 * home address that differs from the one captured at construction is sent to GeozoneManager.
 */
package ru.seltetia.android.pult.mvp.presenter.ap_sett

import moxy.InjectViewState
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettTaxiFragment
import unnamed.AccountManager
import unnamed.AlertOrdersSettings
import unnamed.AlertOrdersSettings.AlertState.ENABLED
import unnamed.AlertOrdersSettings.OrderType.AUCTION_ORDERS
import unnamed.AlertOrdersSettings.OrderType.ILS_ORDERS
import unnamed.ApiEndpoints
import unnamed.AppConfig
import unnamed.DefaultRadius
import unnamed.ErrorResponse
import unnamed.EventBus
import unnamed.FeatureFlags
import unnamed.GeoPoint
import unnamed.GeozoneManager
import unnamed.GruzSettingsView
import unnamed.OptionItem
import unnamed.StatusResponse
import unnamed.Place
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.RequestType.GET_SELECTION_SETTINGS
import unnamed.RequestType.SET_SELECTION_SETTINGS
import unnamed.SelectionSettingsBody
import unnamed.SettingsResult

/**
 * Презентер настроек подбора заказов грузового режима.
 *
 * Отвечает за:
 *  - загрузку настроек из API;
 *  - переключение рассылок заказов;
 *  - домашний адрес;
 *  - передачу изменений модели обратно серверу по [saveSettings].
 */
@InjectViewState
class APSettGruzPresenter : APSettBasePresenter<GruzSettingsView>(), EventBus.EventListener {

    /** Домашний адрес на момент создания презентера. */
    private val savedAddress: Pair<String, GeoPoint>? =
        AccountManager.HomeAddressStore.homeAddress

    /** Был ли хоть раз получен ответ от сервера по загрузке. */
    private var settingsLoaded = false


    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The subscription is made before loadSettings starts the request, so its
        // GET_SELECTION_SETTINGS result can reach onResponse.
        EventBus.subscribe(this, GET_SELECTION_SETTINGS, SET_SELECTION_SETTINGS)

        loadSettings()
        viewState.showItems(tabIds)
        viewState.setEnabledFlag(AlertOrdersSettings.getState(ILS_ORDERS) == ENABLED)
        viewState.setNotificationsEnabled(
            AlertOrdersSettings.getState(AUCTION_ORDERS) == ENABLED
        )

        // With this flag on, the home-address state block is hidden and only the stored address
        // text is shown, if one exists.
        if (FeatureFlags.FeatureFlag.GF_GO_HOME_GEOZONE.isEnabled()) {
            viewState.hideHomeAddressState()
            val addr = AccountManager.HomeAddressStore.homeAddress
            if (addr != null) {
                viewState.showAddress(addr.first)
            }
        } else {
            viewState.showHomeAddressState()
        }
    }

    override fun onDestroy() {
        // Unsubscribing stops bus results from reaching the presenter after it is destroyed.
        EventBus.unsubscribe(this)
    }

    override fun onResponse(type: RequestType, response: StatusResponse) {
        if (type == GET_SELECTION_SETTINGS) {
            viewState.hideLoading()
            if (response is SettingsResult) {
                settingsLoaded = true
                // The response is cloned so that later edits to `settings` leave the response
                // object unchanged.
                settings = response.settings.clone()

                // радиус больше максимального сбрасывается до максимального
                if (settings.radiusMeters > DefaultRadius.maxRadius()) {
                    // `originalSettings` is cloned from the unclamped response below. A clamped
                    // radius therefore makes `settings` differ from it, and the next saveSettings
                    // sends the clamped value.
                    settings.radiusMeters = DefaultRadius.maxRadius()
                }

                originalSettings = response.settings.clone()
                // Availability is recomputed for the new option list, so `dis_nal` and
                // `dis_beznal` disable each other according to the loaded checks.
                refreshOptionStates()

                if (settings.radiusSelectionEnabled) {
                    val pos = tabIds.indexOfFirst { it == settings.radiusMeters }
                    viewState.showRadiusSelection()
                    // A radius that is not in tabIds falls back to the last tab. For example, with
                    // four tabs and no match, pos is -1 and index 3 is selected.
                    viewState.selectIndex(if (pos == -1) tabIds.size - 1 else pos)
                } else {
                    viewState.hideRadiusSelection()
                }

                viewState.setAutoRenewChecked(settings.gruzDriverLoader)
                viewState.setSoundChecked(settings.gruzDriverHelp)
                viewState.selectPosition(settings.gruzLoadersCount)
                viewState.showSettings(settings)
                viewState.showContent()
                viewState.showMessageBox()
            } else {
                (response as? ErrorResponse)?.error?.let { viewState.showError(it) }
                viewState.hideMessageBox()
            }
        } else if (type == SET_SELECTION_SETTINGS) {
            // On a save error `originalSettings` is left as it was, so the unsaved edits still
            // count as changes on the next saveSettings.
            if (response is ErrorResponse) {
                response.error?.let { viewState.showError(it) }
                viewState.hideSavingProgress()
                viewState.showEmptyState()
                return
            }
            // After a successful save, `originalSettings` matches `settings`, so an immediate
            // second saveSettings takes the clearState branch without a request.
            originalSettings = settings.clone()
            AppConfig.getPrefs()
                .radiusStore
                .saveRadius(settings.radiusMeters)
            viewState.hideSavingProgress()
            viewState.clearState()
        }
    }

    override fun onFailure(type: RequestType) {
        // A failed load only hides the loading indicators, and settingsLoaded keeps its previous
        // value.
        if (type == GET_SELECTION_SETTINGS) {
            viewState.hideLoading()
            viewState.hideMessageBox()
        } else if (type == SET_SELECTION_SETTINGS) {
            viewState.hideSavingProgress()
            viewState.showEmptyState()
        }
    }

    /**
     * Сигнализировать пользователю, что [typeAutoId] требует конкретных опций.
     */
    override fun showAutoOptions(typeAutoId: Int, options: List<OptionItem>, selectedIds: List<Int>) {
        viewState.showOptions(typeAutoId, options, selectedIds)
    }

    override fun onTabSelected(index: Int) {
        viewState.selectIndex(index)
    }

    /** Снять домашний адрес. */
    fun clearAddress() {
        AccountManager.HomeAddressStore.setHomeAddressFrom(null)
        viewState.showAddress(null)
    }

    /**
     * Отсылает [RequestType.GET_SELECTION_SETTINGS] на сервер. Состояние
     * View сразу переключается на загрузку.
     */
    fun loadSettings() {
        viewState.showLoading()
        viewState.hideContent()
        viewState.showMessageBox()
        RequestExecutor.execute(
            ApiEndpoints.selectionSettings.request.load()
        )
    }

    /** Переключить блок `ILS_ORDERS` в новое состояние. */
    fun refreshIlsOrders() {
        AlertOrdersSettings.toggle(ILS_ORDERS)
        viewState.setEnabledFlag(AlertOrdersSettings.getState(ILS_ORDERS) == ENABLED)
    }

    /** Переключить блок `AUCTION_ORDERS` в новое состояние. */
    fun refreshAuctionOrders() {
        AlertOrdersSettings.toggle(AUCTION_ORDERS)
        viewState.setNotificationsEnabled(AlertOrdersSettings.getState(AUCTION_ORDERS) == ENABLED)
    }

    /** Переключить первый чекбокс. */
    fun setFirstOption(checked: Boolean) {
        // The view is updated only when the value really changes, and the same pattern is used in
        // setSecondOption and selectPosition.
        if (settings.gruzDriverHelp != checked) {
            settings.gruzDriverHelp = checked
            viewState.setSoundChecked(checked)
        }
    }

    /** Переключить второй чекбокс. */
    fun setSecondOption(checked: Boolean) {
        if (settings.gruzDriverLoader != checked) {
            settings.gruzDriverLoader = checked
            viewState.setAutoRenewChecked(checked)
        }
    }

    /** Принять точку «домой». */
    fun setAddress(address: Place?) {
        if (address != null) {
            AccountManager.HomeAddressStore.setHomeAddressFrom(address)
            // The address shown is read back from the store rather than taken from the Place. A
            // null Place is ignored and does not clear the address; clearAddress does that.
            viewState.showAddress(AccountManager.HomeAddressStore.homeAddress?.first)
        }
    }

    /** Применить новое значение [settings.gruzLoadersCount] и обновить UI. */
    fun selectPosition(position: Int) {
        if (settings.gruzLoadersCount != position) {
            settings.gruzLoadersCount = position
            viewState.selectPosition(position)
        }
    }

    /** Переключить параметр или класс авто и обновить список. */
    fun onItemToggled(what: APSettTaxiFragment.Category, id: String) {
        // The Boolean result is not used. The list is redrawn even when the toggle was refused, so
        // refused taps also re-render the current state.
        toggleSetting(what, id)
        viewState.showSettings(settings)
    }

    /**
     * Если настройки загружены и изменены — отправляет их на сервер, иначе очищает состояние.
     * В режиме `GO_HOME` сообщает новый домашний адрес, если он изменился.
     */
    fun saveSettings() {
        // If a checked class has none of its required options enabled, the options picker is shown
        // and the whole save stops, including the home-address step.
        if (!applyPendingAuto()) return

        // Before any SettingsResult arrives, nothing is sent and the view state is not cleared.
        if (settingsLoaded) {
            // The comparison uses equals on CalculationSettings, so a change counts only if that
            // equality sees it.
            if (settings != originalSettings) {
                viewState.showSavingProgress()
                RequestExecutor.execute(
                    ApiEndpoints.selectionSettings.request.save(
                        SelectionSettingsBody.fromSettings(settings),
                        settings.radiusMeters,
                        settings.gruzDriverLoader,
                        settings.gruzDriverHelp,
                        settings.gruzLoadersCount
                    )
                )
            } else {
                viewState.clearState()
            }

            val addr = AccountManager.HomeAddressStore.homeAddress
            // The comparison is made against the address captured when the presenter was created.
            // After clearAddress the stored address is null, so nothing is sent.
            if (GeozoneManager.getMode() == GeozoneManager.GeozoneMode.GO_HOME &&
                addr != null &&
                savedAddress != addr
            ) {
                GeozoneManager.sendGoHome(addr.second)
            }
        }
    }

    /** Применяет состояния параметров и обновляет список, если что-то изменилось. */
    fun updateOptionStates(typeAutoId: Int, map: Map<Int, Boolean>) {
        // applyOptionStates reports a change whenever any option id appears in the map, even with
        // the same value, so such a call still redraws the list.
        if (applyOptionStates(typeAutoId, map)) {
            viewState.showSettings(settings)
        }
    }

    fun resetAddressDetails() {
        // Clears the address details by passing null to the view.
        viewState.showAddressDetails(null)
    }
}
