/*
 * Drives a map layer that shows per-class coefficient or order data as hexos. A repeating timer
 * decides when to request data for lastRunKey. Replies arrive through EventBus in onRequestResult,
 * which stores the run key, run id, type id and last coefficient. While updates are enabled, it
 * then decodes the run off the main thread in requestCoefficients. The decoded map replaces
 * coefficientsCache on the main thread, and updateView pushes the hexos, layer name and limits to
 * the view. Most state sits in the companion object, so every instance shares it and a new
 * presenter starts from the last stored run, selection and cache.
 */
package ru.seltetia.android.pult.mvp.presenter.layers

import android.os.Handler
import android.os.Looper
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.AccountManager
import unnamed.ApiEndpoints
import unnamed.AsyncRunner
import unnamed.CarClassStats
import unnamed.HexoDataDecoder
import unnamed.CoefficientsResponse
import unnamed.EventBus
import unnamed.HolidayManager
import unnamed.LayerCoefficientsView
import unnamed.StatusResponse
import unnamed.RepeatingTask
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.TypeLabelHelper
import unnamed.VehicleType
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Презентер слоя коэффициентов.
 */
@InjectViewState
class LayerCoefficientsPresenter : MvpPresenter<LayerCoefficientsView>(), EventBus.EventListener {
    companion object {
        private const val TYPE_COEFFICIENTS = "TYPE_COEFFICIENTS"
        private const val TYPE_ORDERS = "TYPE_ORDERS"

        /**
         * Checked against TYPE_COEFFICIENTS and TYPE_ORDERS to pick the decode mode and decide
         * which filter, badge and limit widgets are driven.
         */
        var runType = TYPE_COEFFICIENTS

        /**
         * Stays -1 until the first accepted response and is the fallback layer whenever selectedId
         * is -1.
         */
        var typeId: Int = -1

        /**
         * The run key of the last accepted response, sent with every timer-triggered request; a
         * response carrying the same key is ignored unless typeId differs from the driver's auto
         * type.
         */
        var lastRunKey = ""
        /**
         * Stays null until a response is accepted; while null, requestCoefficients decodes nothing
         * and setRunType skips re-decoding.
         */
        var runId: String? = null

        val allCoefficientTypes: List<HexoDataDecoder.CoefficientItemEntry> = listOf(
            HexoDataDecoder.CoefficientItemEntry.COEFF_INC,
            HexoDataDecoder.CoefficientItemEntry.FIX,
            HexoDataDecoder.CoefficientItemEntry.MINIMALKA
        )
        /**
         * After setSelectedTypes it never ends up empty, because an empty selection is replaced by
         * all three types.
         */
        val selectedCoefficientTypes = ArrayList(allCoefficientTypes)
        /**
         * Keyed by class id. requestCoefficients decodes on a background thread and fills it on
         * the main thread, where updateView reads it.
         */
        val coefficientsCache: HashMap<Int, CarClassStats> = hashMapOf()

        /**
         * -1 means no explicit choice; the first accepted response sets it to typeId, and
         * updateView resets it to -1 when no type ids are known.
         */
        var selectedId: Int = -1
        /**
         * Used only by GRUZ and TOW_TRUCK apps, and only while positive.
         */
        var selectedTruckId = -1

        // время последнего ответа для перезагрузки данных
        private var lastResponseTime: Long = -1L
        /**
         * Throttles time-based refreshes to one request per 15 seconds.
         */
        private var lastCheckTime: Long = -1L

        /**
         * Taken from the last accepted response and passed both to the decoder and to
         * showCoefficientLimits.
         */
        private var lastCoefficient = 0.0
        private var lastTimestamp = 0L
    }

    /**
     * Bound to the main looper, so work posted from the decode task or the timer reaches the cache
     * and the view on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * When false, accepted responses are stored but not decoded.
     */
    private var updatesEnabled = false
    private var timer: RepeatingTask? = null
    /**
     * True from sending a request until its result or error, so the timer never starts a second
     * request while one is pending.
     */
    private var loading = false
    /**
     * The type-changed state recorded at the last request, so a type mismatch triggers only one
     * request rather than one every tick.
     */
    private var typeChanged = false

    /**
     * Обработка ответа сервера.
     */
    override fun onRequestResult(type: RequestType, response: StatusResponse) {
        // Stamped before any check, so even an ignored response pushes the next time-based refresh
        // a minute away.
        lastResponseTime = System.currentTimeMillis()
        loading = false
        viewState.hideProgress()

        if (response is CoefficientsResponse) {
            val lastRunKeyId = response.runKey
            val runId = response.runId
            if (lastRunKeyId != null && runId != null) {
                // With the same key and typeId equal to the driver's type, nothing changes; a new
                // key or a driver type switch makes the response accepted.
                if (lastRunKeyId != lastRunKey || typeId != AccountManager.driverAutoType) {
                    lastRunKey = lastRunKeyId
                    LayerCoefficientsPresenter.runId = runId

                    typeId = response.typeId
                    lastCoefficient = response.coefficient
                    lastTimestamp = response.timestamp

                    if (selectedId == -1) {
                        selectedId = typeId
                    }
                    // обновить машину в зависимости от типа
                    if (AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)) {
                        // A value of 0 keeps the previously stored truck id.
                        val selectedTruckId = response.selectedTruckId
                        if (selectedTruckId != 0) {
                            LayerCoefficientsPresenter.selectedTruckId = selectedTruckId
                        }
                    }

                    if (updatesEnabled) {
                        requestCoefficients()
                    }
                }
            }
        }
    }

    /**
     * Ошибка загрузки.
     */
    override fun onRequestError(type: RequestType) {
        loading = false
        viewState.hideProgress()
    }

    /**
     * Получить объект коэффициентов.
     */
    fun getCurrentCoefficients(): CarClassStats? {
        // Example: a car app with selectedId -1 and typeId 5 reads coefficientsCache[5]; a truck
        // app with truck id 12 reads entry 12.
        var givenId = selectedTruckId
        if (!AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)
            || givenId <= 0
        ) {
            givenId = selectedId
            if (givenId < 0) {
                givenId = typeId
            }
        }
        return coefficientsCache[givenId]
    }

    /**
     * Установить тип отображаемых данных.
     */
    fun setRunType(runType: String) {
        // Only a real change re-decodes; the stored run id is decoded again in the new mode
        // without a new network request.
        if (LayerCoefficientsPresenter.runType != runType) {
            LayerCoefficientsPresenter.runType = runType
            // пересчитать данные для нового типа
            if (runId != null) {
                requestCoefficients()
            }
        }
    }

    /**
     * Прекратить перерисовку.
     */
    fun stopUpdates() {
        updatesEnabled = false
        // The timer object is kept, so startTimer reschedules the same instance.
        stopTimer()
    }

    /**
     * Включить постоянную перерисовку.
     */
    fun startUpdates() {
        updatesEnabled = true
        startTimer()
        viewState.showClassesFilter()
        // для тестов показать хексы принудительно
        if (HolidayManager.Roles.isInRole(HolidayManager.Roles.Role.TESTER)) {
            // Testers see the decoder's hexoPoints at once, before any decoded data arrives.
            viewState.showCoefficients(HexoDataDecoder.hexoPoints)
        }
    }

    /**
     * Установить выбранное.
     */
    fun showSelectedCoefficient() {
        // Truck apps never get updateTypes, matching setSelectedId, which ignores them.
        if (selectedId != -1
            && !AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)
        ) {
            viewState.updateTypes(typeId, selectedId)
        }
    }

    /**
     * Установить выбранный вид транспорта.
     */
    fun setSelectedId(id: Int) {
        // не учитывать специальные типы
        if ((AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK))) {
            // Truck apps keep their selection from selectedTruckId instead.
            return
        }
        selectedId = id
        // обновить отображение
        updateView()
    }

    /**
     * Показать окошко для выбора типов данных.
     */
    fun showCoefficientTypes() {
        if (runType == TYPE_COEFFICIENTS) {
            // The filter dialog applies only to coefficients mode; in orders mode this does
            // nothing.
            viewState.showFilterItems(
                allCoefficientTypes,
                selectedCoefficientTypes
            )
        }
    }

    /**
     * Обновить данные коэффициентов, возможно, был обновлен тип автомобиля.
     */
    fun refreshCoefficients() {
        viewState.hideProgress()
        updateView()
        // показать возможные настройки
        if (runType == TYPE_COEFFICIENTS) {
            viewState.showFilterOptions(selectedCoefficientTypes)
        }
    }

    /**
     * Запросить данные в фоновом режиме.
     */
    fun requestCoefficients() {
        // The decode runs as a HEAVY task; only the result handling touches shared state.
        AsyncRunner.execute(
            {
                // With no run id, decoded is null, so the cache is simply cleared and the view
                // shows an empty layer.
                val decoded = runId?.run {
                    HexoDataDecoder.decode(
                        this, if (runType == TYPE_COEFFICIENTS) {
                            HexoDataDecoder.CoefficientType.COEFFICIENTS
                        } else
                            HexoDataDecoder.CoefficientType.ORDERS,
                        lastCoefficient, lastTimestamp
                    )
                }
                // Cache and view updates go through the main-thread handler, since this block
                // runs on the AsyncRunner thread.
                handler.post {
                    // сбросить актуальные данные
                    coefficientsCache.clear()
                    // The whole cache is replaced, so classes missing from the new run lose their
                    // old data.
                    decoded?.let { coefficientsCache.putAll(it) }
                    // обновить данные на экране
                    updateView()
                }
            }, AsyncRunner.TaskPriority.HEAVY
        )
    }

    /**
     * Обновить отображение слоя коэффициентов.
     */
    fun updateView() {
        // показать или скрыть фильтр классов в зависимости от типа авто
        if (typeId == -1 || AccountManager.isAnyOfAppTypes(
                VehicleType.GRUZ,
                VehicleType.TOW_TRUCK
            )
        ) {
            // Shown when no response has set a type yet, or for truck apps.
            viewState.showClassesFilter()
        } else if (TypeLabelHelper.hasTypeIds()) {
            // Hidden when TypeLabelHelper has type ids.
            viewState.hideClassesFilter()
        } else {
            viewState.showClassesFilter()
            // With no type ids to choose from, any selection is dropped, so the layer falls back
            // to typeId.
            selectedId = -1
        }

        // Example: selectedId -1 and typeId 5 name the layer after type 5.
        val layerType = if (selectedId != -1) selectedId else typeId
        val coefficientsItem = getCurrentCoefficients()
        // A missing cache entry shows no hexos and zeros for the limits or count.
        viewState.showHexos(coefficientsItem?.hexos ?: emptyList())
        viewState.showLayerName(TypeLabelHelper.typeNameById(layerType))
        if (runType == TYPE_ORDERS) {
            viewState.setHexoFilterCount(coefficientsItem?.price ?: 0)
        } else {
            viewState.showCoefficientLimits(
                coefficientsItem?.weightFactor ?: 0.0,
                coefficientsItem?.startTime ?: 0L,
                coefficientsItem?.onPauseSeconds ?: 0L,
                lastCoefficient, lastTimestamp
            )
        }
    }

    /**
     * Изменить выбранные типы данных.
     */
    fun setSelectedTypes(selected: List<HexoDataDecoder.CoefficientItemEntry>) {
        selectedCoefficientTypes.clear()
        // An empty list means all types, so the badge disappears rather than the filter showing
        // nothing.
        selectedCoefficientTypes.addAll(if (selected.isEmpty()) allCoefficientTypes else selected)
        // обновить отображение
        updateTypesView()
    }

    /**
     * Удалить слушателя.
     */
    override fun onDestroy() {
        EventBus.unsubscribe(this)
        // Stops the timer as well, so no requests are sent after destruction.
        stopUpdates()
    }

    /**
     * Слушатель обновления данных.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Listens only for INC_COEFFICIENTS replies.
        EventBus.subscribe(this, RequestType.INC_COEFFICIENTS)
        if (runType == TYPE_COEFFICIENTS) {
            viewState.showHexoFilterButton()
        } else {
            viewState.hideHexoFilterButton()
        }
        updateTypesView()
    }

    /**
     * Запустить периодическую проверку необходимости обновления данных.
     */
    fun startTimer() {
        // The timer is created once and reused across stop and start cycles.
        if (timer == null) {
            timer = RepeatingTask()
        }
        // The check block is scheduled with 1 and 1 seconds as its timing arguments.
        timer?.schedule(
            {
                // тип авто водителя отличается от типа из последнего ответа
                val oldTypeChanged =
                    (AccountManager.driverAutoType != -1
                            && typeId != -1 && AccountManager.driverAutoType != typeId)
                // проверить, нужно ли обновиться, если автомобиль первично изменился
                var needToRefresh = oldTypeChanged && (oldTypeChanged != typeChanged)
                // требуется на этом экране обновлять данные регулярно
                val needToRefreshByTime = abs(System.currentTimeMillis() - lastResponseTime) >=
                        TimeUnit.MINUTES.toMillis(1)
                // Example: last response 70 s ago and last check 20 s ago means refresh; a last
                // check 10 s ago means waiting.
                if (needToRefreshByTime &&
                    abs(System.currentTimeMillis() - lastCheckTime) >= TimeUnit.SECONDS.toMillis(15)
                ) {
                    needToRefresh = true
                }

                if (!loading && needToRefresh) {
                    // Progress is shown through the main-looper handler.
                    handler.post { viewState.showProgress() }
                    // Recording the current mismatch means a persisting type difference does not
                    // trigger again until it goes away and comes back.
                    typeChanged = oldTypeChanged
                    lastCheckTime = System.currentTimeMillis()
                    loading = true
                    // The reply is handled in onRequestResult or onRequestError, both of which
                    // clear loading.
                    RequestExecutor.execute(ApiEndpoints.coefficients(lastRunKey))
                }
            }, 1L, 1L, TimeUnit.SECONDS
        )
    }

    /**
     * Обновить отображение данных типов.
     */
    fun updateTypesView() {
        if (runType == TYPE_COEFFICIENTS) {
            // показать значок для изменения настройки
            if (selectedCoefficientTypes.isNotEmpty() && selectedCoefficientTypes.size != allCoefficientTypes.size) {
                // The badge marks a partial selection, for example two of the three types.
                viewState.showHexoFilterBadge()
            } else {
                viewState.hideHexoFilterBadge()
            }

            viewState.showFilterOptions(selectedCoefficientTypes)
        } else {
            viewState.hideHexoFilterBadge()
        }
    }

    /**
     * Остановить периодическую проверку.
     */
    fun stopTimer() {
        // Does nothing if startTimer was never called.
        timer?.cancel()
    }
}
