package ru.seltetia.android.pult.mvp.presenter.ap_sett

import moxy.MvpPresenter
import moxy.MvpView
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettTaxiFragment
import unnamed.CalculationSettings
import unnamed.DefaultRadius
import unnamed.OptionItem

/**
 * Общая логика презентеров настроек подбора заказов:
 * параметры, классы авто и выбор радиуса.
 */
abstract class APSettBasePresenter<T : MvpView> : MvpPresenter<T>() {

    /**
     * Текущие настройки, с которыми работает UI.
     * Заполняются стартовым значением; перезаписываются приходом данных из сети.
     */
    var settings: CalculationSettings = CalculationSettings(
        DefaultRadius.defaultRadius(),
        DefaultRadius.defaultRadius(),
        true,
        ArrayList(),
        emptyList(),
        emptyMap(),
        -1
    )

    /**
     * Копия настроек, пришедших с сервера — используется в [saveSettings] для сравнения:
     * если [settings] и [originalSettings] различаются, это сигнал отправить состояние на сервер.
     */
    var originalSettings: CalculationSettings = settings.clone()

    /** Допустимые значения радиуса поиска по вкладкам. */
    val tabIds: List<Int> = DefaultRadius.tabIds()

    /** Переключение параметра или класса авто по идентификатору. */
    fun toggleSetting(what: APSettTaxiFragment.Category, id: String): Boolean {
        when (what) {
            APSettTaxiFragment.Category.OPTIONS -> {
                val optionItem = settings.options.firstOrNull { it.uniqName == id }
                val result = if (optionItem != null && optionItem.editable) {
                    if (canToggle(id)) {
                        optionItem.checked = !optionItem.checked
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
                // Runs even when the toggle is refused, so every option's `available` flag tracks
                // the current `dis_nal`/`dis_beznal` state.
                refreshOptionStates()
                return result
            }

            APSettTaxiFragment.Category.CAR_CLASSES -> {
                // A non-numeric id changes nothing and reports failure.
                val id_i = id.toIntOrNull() ?: return false
                val item = settings.classes.firstOrNull { it.classId == id_i } ?: return false
                if (!item.editable) return false

                // Only switching a class on is checked. If it has required options and none is
                // enabled, the picker opens instead and the class stays off. Switching off is
                // never blocked.
                if (!item.checked && noEnabledMatch(item.requiredOptions)) {
                    showAutoOptions(
                        id_i,
                        item.requiredOptions,
                        collectSelectedIds(item.requiredOptions)
                    )
                    return false
                }

                item.checked = !item.checked
            }

            else -> return false
        }
        // Reached only by a successful class toggle. Option availability is not recomputed here
        // because classes do not affect it.
        return true
    }

    /**
     * Проверяет, можно ли переключить данный параметр (галочку).
     *
     * В настройках может быть только одно из двух: `dis_nal` и `dis_beznal`.
     * Если один уже включён, второй включить нельзя.
     */
    fun canToggle(id: String): Boolean {
        // Any id other than the two exclusive ones can always be toggled.
        when (id) {
            "dis_nal" -> {
                val beznal = settings.options.firstOrNull { it.uniqName == "dis_beznal" }
                if (beznal?.checked == true) {
                    return false
                }
            }

            "dis_beznal" -> {
                val nal = settings.options.firstOrNull { it.uniqName == "dis_nal" }
                if (nal?.checked == true) {
                    return false
                }
            }
        }
        return true
    }

    /** Уведомляет UI о смене выбранной вкладки. */
    abstract fun onTabSelected(index: Int)

    /** Собирает ИД включённых параметров, входящих в [requiredOptions]. */
    fun collectSelectedIds(requiredOptions: List<OptionItem>): List<Int> =
        settings.options
            .filter { it.checked && it.optId != -1 && requiredOptions.any { req -> req.id == it.optId } }
            .map { it.optId }

    /**
     * Для первого включённого класса, у которого не включён ни один из требуемых
     * параметров, показывает выбор параметров и возвращает `false`; иначе `true`.
     */
    fun applyPendingAuto(): Boolean {
        // Stops at the first checked class that is missing options. Later classes are checked on
        // the next call, after the user answers the picker.
        for (car in settings.classes) {
            if (car.checked && noEnabledMatch(car.requiredOptions)) {
                showAutoOptions(
                    car.classId,
                    car.requiredOptions,
                    collectSelectedIds(car.requiredOptions)
                )
                return false
            }
        }
        return true
    }

    /**
     * Сигнализировать пользователю, что тип требует указания конкретных параметров.
     */
    abstract fun showAutoOptions(
        typeAutoId: Int,
        options: List<OptionItem>,
        selectedIds: List<Int>
    )


    /**
     * Проверяет, что [requiredOptions] не пуст и ни один из включённых параметров в него не входит.
     */
    fun noEnabledMatch(requiredOptions: List<OptionItem>): Boolean {
        // An empty list means the class needs nothing, so it never triggers the picker.
        if (requiredOptions.isEmpty()) return false
        return settings.options.none { opt ->
            opt.checked && requiredOptions.any { it.id == opt.optId }
        }
    }

    /** Применяет состояния параметров из [map] и включает класс [typeAutoId]. */
    fun applyOptionStates(typeAutoId: Int, map: Map<Int, Boolean>): Boolean {
        var changed = false
        for (option in settings.options) {
            // Options with `optId` -1, and options absent from `map`, keep their state. Keys in
            // `map` that match no option are ignored.
            if (option.optId == -1) continue
            if (!map.containsKey(option.optId)) continue

            option.checked = map[option.optId] ?: option.checked
            // Any matched key counts as a change, even when the new value equals the old one.
            changed = true
        }

        val currentType = settings.classes.firstOrNull { it.classId == typeAutoId }
        // The class is switched on after its options are set. An already checked class does not
        // add to `changed`.
        if (currentType != null && !currentType.checked) {
            currentType.checked = true
            changed = true
        }
        return changed
    }

    /**
     * Обновить признак доступности у всех параметров, следя за взаимоисключением
     * `dis_nal`/`dis_beznal`.
     */
    fun refreshOptionStates() {
        settings.options.forEach { item ->
            item.available = canToggle(item.uniqName)
        }
    }

    /**
     * Устанавливает радиус по индексу вкладки.
     * Если индекс вне списка, берётся первый радиус.
     */
    fun selectTabAt(index: Int) {
        // An out-of-range index falls back to the first radius. An empty `tabIds` returns without
        // touching the radius or the view. `onTabSelected` still receives the original index.
        val id = tabIds.getOrNull(index) ?: tabIds.firstOrNull() ?: return
        settings.radiusMeters = id
        onTabSelected(index)
    }
}
