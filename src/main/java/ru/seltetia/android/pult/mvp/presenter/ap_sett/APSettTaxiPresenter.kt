package ru.seltetia.android.pult.mvp.presenter.ap_sett

import moxy.InjectViewState
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettTaxiFragment
import unnamed.AccountManager
import unnamed.AlertOrdersSettings
import unnamed.ApiEndpoints
import unnamed.AppConfig
import unnamed.CalculationSettings
import unnamed.DefaultRadius
import unnamed.ErrorCatalog
import unnamed.ErrorResponse
import unnamed.EventBus
import unnamed.OptionItem
import unnamed.StatusResponse
import unnamed.Preferences
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.SaveSettingsResult
import unnamed.SettingsHelper
import unnamed.SettingsResult
import unnamed.TaxiSettingsView
import unnamed.TypeLabelHelper
import unnamed.VehicleClassStore

/**
 * Presenter for taxi selection settings. It reacts to GET_SELECTION_SETTINGS and
 * SET_SELECTION_SETTINGS results from first view attach until onDestroy. settings and
 * originalSettings are compared to decide whether a save is needed.
 */
@InjectViewState
class APSettTaxiPresenter : APSettBasePresenter<TaxiSettingsView>(), EventBus.EventListener {
    /**
     * Set only after a successful load. commitChanges sends nothing while it is false.
     */
    private var loaded = false

    /** Начальный режим настройки. */
    private var idleMode = false
    /** Флаг, передаваемый при сохранении настроек. */
    private var updatedFlag = false
    /**
     * autoId of the last loaded settings. 0 means nothing was loaded, so saved settings are not
     * remembered per type.
     */
    private var lastType: Int = 0

    /**
     * Вызывается после успешного сохранения настроек.
     */
    private var onSuccess: (() -> Unit)? = null

    /**
     * Обработка ответа от сервера.
     */
    override fun onRequestResult(type: RequestType, response: StatusResponse) {
        if (type == RequestType.GET_SELECTION_SETTINGS) {
            viewState.hideLoadingProgress()
            if (response is SettingsResult) {
                loaded = true
                lastType = response.autoId
                settings = response.settings.clone()
                if (idleMode) {
                    // In idle mode the values remembered for this autoId are applied over the
                    // server's. Otherwise the server's values are remembered for it below.
                    SettingsHelper.applyFor(settings, response.autoId)
                }
                // Runs before the view gets settings, so required replacement classes are already
                // present and locked when shown.
                addRelatedOptions()
                // радиус не больше допустимого значения
                if (settings.radiusMeters > DefaultRadius.radiusMeters) {
                    // The radius is only lowered: a value above DefaultRadius becomes
                    // DefaultRadius, and a smaller value is kept.
                    settings.radiusMeters = DefaultRadius.radiusMeters
                }
                // сохранить оригинал для последующего сравнения
                originalSettings = response.settings.clone()
                refreshOptionStates();

                // запомнить найденные настройки
                if (!idleMode) {
                    SettingsHelper.remember(settings, response.autoId)
                }

                // Idle mode with no classes and no options shows the initial state instead of an
                // empty settings form.
                if (idleMode && settings.classes.isEmpty() && settings.options.isEmpty()) {
                    viewState.showInitialState()
                } else {
                    if (settings.radiusSelectionEnabled) {
                        // определить позицию выбранного радиуса
                        var selectedPosition = tabIds.indexOfFirst { it == settings.radiusMeters }
                        // или выбрать по-умолчанию
                        if (selectedPosition == -1) {
                            // A radius not found among tabIds selects the last tab.
                            selectedPosition = tabIds.size - 1
                        }
                        viewState.showRadiusSelection()
                        viewState.selectPosition(selectedPosition)
                    } else {
                        viewState.hideRadiusSelection()
                    }
                    // показать настройки
                    viewState.showSettings(settings)
                    // прочие виджеты
                    viewState.showContent()
                    viewState.showMessageBox()
                }
            } else {
                (response as? ErrorResponse)?.error?.let { viewState.showError(it) }
                viewState.hideMessageBox()
            }
        }
        else if (type == RequestType.SET_SELECTION_SETTINGS) {
            viewState.hideSavingProgress()
            if (response is SaveSettingsResult) {
                // изменить оригинал
                originalSettings = settings.clone()

                // Runs after originalSettings is updated, so the callback sees no pending changes.
                onSuccess?.invoke()

                // обновить информацию о последнем изменении настроек
                Preferences.putLong("LAST_SET_SELECTION_SETTINGS", System.currentTimeMillis())
                // запомнить настройки для типа авто
                if (lastType != 0) {
                    SettingsHelper.remember(settings, lastType)
                }
                // сбросить прочие действия
                viewState.showEmptyState()
                // Idle mode sends radius -1 (see commitChanges), so the service radius is updated
                // only in normal mode.
                if (idleMode) {
                    viewState.showInitialState()
                }
                else {
                    // обновить значение радиуса после смены настроек
                    AppConfig.instance.service.updateRadius(settings.radiusMeters)
                }
            } else {
                // показать ошибку
                viewState.showError((response as? ErrorResponse)?.error ?:
                    ErrorCatalog.GENERIC_ERROR
                )
            }
        }
    }

    /** Ошибка выполнения запроса. */
    override fun onRequestError(type: RequestType) {
        if (type == RequestType.GET_SELECTION_SETTINGS) {
            viewState.hideLoadingProgress()
            viewState.hideMessageBox()
        }
        else if (type == RequestType.SET_SELECTION_SETTINGS) {
            viewState.hideSavingProgress()
            viewState.showSaveRetry()
        }
    }

    override fun showAutoOptions(typeAutoId: Int, options: List<OptionItem>,
                                 selectedIds: List<Int>) {
        viewState.showOptions(typeAutoId, options, selectedIds)
    }

    /**
     * Загрузить данные настроек.
     */
    fun refreshData() {
        viewState.showLoadingProgress()
        viewState.hideContent()
        viewState.showMessageBox()

        RequestExecutor.execute(ApiEndpoints.taxi.settings.fetch())
    }

    /** Переключить уведомления об аукционных заказах. */
    fun updateAuctionOrdersSwitch() {
        val type = AlertOrdersSettings.OrderType.AUCTION_ORDERS
        AlertOrdersSettings.toggle(type)
        viewState.setSavingState(AlertOrdersSettings.getState(type) == AlertOrdersSettings.AlertState.ENABLED)
    }

    /** Переключить уведомления о заказах ILS. */
    fun updateIlsOrdersSwitch() {
        val type = AlertOrdersSettings.OrderType.ILS_ORDERS
        AlertOrdersSettings.toggle(type)
        viewState.setSaveEnabled(AlertOrdersSettings.getState(type) == AlertOrdersSettings.AlertState.ENABLED)
    }

    /**
     * Инициализация компонента.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Unsubscribed in onDestroy.
        EventBus.subscribe(this, RequestType.GET_SELECTION_SETTINGS, RequestType.SET_SELECTION_SETTINGS)
        // обновить настройки при первом запуске
        refreshData()
        // настроить вкладки отображения
        viewState.showItems(tabIds)
        // The ILS state drives setSaveEnabled and the auction state drives setSavingState, the
        // same pairing the two switch methods use.
        viewState.setSaveEnabled(AlertOrdersSettings.getState(AlertOrdersSettings.OrderType.ILS_ORDERS)
                == AlertOrdersSettings.AlertState.ENABLED)
        viewState.setSavingState(AlertOrdersSettings.getState(AlertOrdersSettings.OrderType.AUCTION_ORDERS)
                == AlertOrdersSettings.AlertState.ENABLED)
    }

    /**
     * Изменён выбор элемента настроек.
     * @param what тип данных
     * @param id идентификатор элемента
     */
    fun onItemChanged(what: APSettTaxiFragment.Category, id: String) {
        // A false result leaves the view unchanged.
        if (!toggleSetting(what, id)) {
            return
        }

        // Only a class change can change which replacement classes are required.
        if (what == APSettTaxiFragment.Category.CAR_CLASSES) {
            // добавить выбор для необходимых опций
            addRelatedOptions()
        }

        viewState.showSettings(settings)
    }

    /**
     * Обработать события вкладок.
     */
    override fun onTabSelected(index: Int) {
        viewState.selectPosition(index)
    }

    /** Объект уничтожается, отключить обработку сообщений. */
    override fun onDestroy() {
        EventBus.unsubscribe(this)
    }

    /**
     * Задать обработчик успешного сохранения настроек.
     * @param callback вызывается после сохранения
     */
    fun setOnSavedCallback(callback: (() -> Unit)) {
        // Only stores the callback; no request is sent here.
        onSuccess = callback
    }

    /**
     * Сохранить изменения настроек на сервере.
     */
    fun commitChanges(skipOptsCheck: Boolean = false) {
        // проверка базового презентера перед сохранением
        if (!super.applyPendingAuto()) {
            // The base check rejected saving, so no request is sent.
            return
        }
        // отправить данные только если есть нужда
        if (settings != originalSettings || idleMode) {
            // Before the first successful load nothing is sent and the view is left as is.
            if (loaded) {
                viewState.showSavingProgress()
                RequestExecutor.execute(ApiEndpoints.taxi.settings.save(
                        SettingsHelper.encode(settings), if (idleMode) -1 else settings.radiusMeters, updatedFlag))
            }
        } else {
            // Nothing changed and not in idle mode, so no request is made.
            viewState.showEmptyState()
        }
    }

    /**
     * Применить изменения выбора опций.
     * @param typeAutoId тип авто
     * @param map отметки опций по идентификаторам
     */
    fun onTypeSelectionsChanged(typeAutoId: Int, map: MutableMap<Int, Boolean>) {
        // Redraws only when applyOptionStates reports a change.
        if (applyOptionStates(typeAutoId, map)) {
            viewState.showSettings(settings)
        }
    }

    /**
     * Добавить классы-замены, связанные с выбранными классами.
     */
    fun addRelatedOptions() {
        // Every class is made editable first, so the locks are recomputed from the current
        // selection on each call. The driver's own auto type always counts as selected.
        val addedTypes = HashSet<Int>() // уже добавленные классы
        val selectedTypes = HashSet<Int>() // для сбора всех остро необходимых
        // добавить тип авто водителя в любом случае
        selectedTypes.add(AccountManager.driverAutoType)
        // собрать все выбранные типы по приоритету
        for (autoClass in settings.classes) {
            // все классы в любом случае доступны для правки
            autoClass.editable = true
            addedTypes.add(autoClass.classId)
            // Entries added as replacements do not count as a selection, so replacements of
            // replacements are never pulled in.
            if (autoClass.checked && !autoClass.forwardedFromAp) {
                selectedTypes.add(autoClass.classId)
            }
        }
        // добавить все обязательные типы
        for (classId in selectedTypes) {
            // требуются ли какие-то дополнительные опции у класса/типа авто?
            val vehicleClass = VehicleClassStore.classesById?.get(classId)
            val reqOptions = vehicleClass?.reqOptions
            // Only a known class whose required options list is present and empty pulls in its
            // replacements.
            if (vehicleClass == null || reqOptions == null || reqOptions.isNotEmpty()) {
                continue
            }
            // добавить классы-замены
            for (id in vehicleClass.apReplacement) {
                // доступен ли вообще?
                val vehicleReplacement = VehicleClassStore.classesById?.get(id)
                val repReqOptions = vehicleReplacement?.reqOptions
                if (vehicleReplacement == null || repReqOptions == null || repReqOptions.isNotEmpty()) {
                    continue
                }
                // класс уже в списке: заблокировать его
                if (addedTypes.contains(id)) {
                    // The replacement is already listed, so it is forced on and locked rather than
                    // added twice.
                    val autoClass = settings.classes.firstOrNull { autoClass -> autoClass.classId == id }
                    if (autoClass != null) {
                        autoClass.editable = false
                        autoClass.checked = true
                    }
                    continue
                }
                addedTypes.add(id)

                // добавить выбор класса автомобиля
                val classSetting = CalculationSettings.ClassOption(id, TypeLabelHelper.typeNameById(id),
                        true, emptyList(), editable = false,
                        forwardedFromAp = true)
                // Inserted at index 0. Several additions end up at the top in reverse order of
                // insertion.
                settings.classes.add(0, classSetting)
            }
        }
        // оставить только указанный класс
        if (settings.onlyThisClassId > 0) {
            // A positive onlyThisClassId removes every other class, including added replacements,
            // and locks the remaining one as checked.
            settings.classes.removeAll {
                return@removeAll it.classId != settings.onlyThisClassId
            }
            settings.classes.forEach { autoClass ->
                autoClass.checked = true
                autoClass.editable = false
            }
        }
    }

    /**
     * Сохранить настройки с параметрами по умолчанию.
     */
    fun commitChangesNow() {
        commitChanges()
    }

    /**
     * Установить флаг, передаваемый при сохранении настроек.
     */
    fun markFlagged() {
        updatedFlag = true
    }

    /**
     * Включить начальный режим настройки.
     */
    fun enableInitialMode() {
        idleMode = true
    }
}
