/*
 * Shows a map layer of hexagonal cells in either coefficients or orders mode, driving a Moxy
 * presenter and drawing what it pushes back through the view interface. onCreate passes the run
 * type from the arguments to the presenter, and onCreateView inflates the binding and wires the
 * buttons to presenter calls or to the description dialog. onCancelled starts the presenter's
 * updates and a main-looper handler that retries every 250 ms until the tile provider reports its
 * overlay shown, then asks the presenter to refresh. onDismissed stops those messages, releases
 * the tile provider and stops the updates, and onDestroyView drops the binding and dialogs.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.layers.LayerCoefficientsPresenter
import unnamed.AnalyticsLogger
import unnamed.AppConfig
import unnamed.CameraIdleListener
import unnamed.ColorResolver
import unnamed.HexoDataDecoder
import unnamed.CoefficientTileProvider
import unnamed.CustomDialog
import unnamed.DimensionHelper
import unnamed.FilterDialog
import unnamed.GeoPoint
import unnamed.Hexo
import unnamed.ItemPickerDialog
import unnamed.LayerCoefficientsBinding
import unnamed.LayerCoefficientsView
import unnamed.MapFragmentBridge
import unnamed.NumberFormatter
import unnamed.PolygonOptionsWrapper
import unnamed.PolygonWrapper
import unnamed.Preferences
import unnamed.ViewUtils

class LayerCoefficientsFragment : MapFragmentBridge() ,
    LayerCoefficientsView, CameraIdleListener {

    @InjectPresenter
    lateinit var presenter: LayerCoefficientsPresenter

    /**
     * Created lazily inside the handler callback once the map is available; releaseMapManager
     * nulls it, so the next handled message builds a fresh one.
     */
    private var mapManager: CoefficientTileProvider ? = null
    /**
     * Holds the last polygon added by showCoefficients so the next call can clear it before
     * drawing.
     */
    private var polyline: PolygonWrapper ? = null
    /**
     * Created on the first scheduleHandlerMessage call and reused afterwards; onDismissed removes
     * its pending what=0 messages.
     */
    private var handler: Handler? = null
    /**
     * Null between onDestroyView and the next onCreateView; view updates use safe calls, so
     * presenter callbacks in that window change nothing.
     */
    private var binding: LayerCoefficientsBinding? = null
    /**
     * Built on first use and reused; onDestroyView dismisses and nulls it, as it does the two
     * dialogs below.
     */
    private var typeSelector: ItemPickerDialog? = null
    private var filterDialog: FilterDialog? = null
    private var infoDialog: CustomDialog? = null

    override fun setHexoFilterCount(count: Int) {
        // The badge is only shown in orders mode. A count of 0 or 1 displays "?", so count = 5
        // shows "5" and count = 1 shows "?".
        if (LayerCoefficientsPresenter.runType == "TYPE_ORDERS") {
            binding?.orderCount?.visibility = View.VISIBLE
            binding?.orderCount?.text = if (count > 1) count.toString() else "?"
        }

    }

    override fun hideHexoFilterBadge() {
        binding?.hexoBadge?.hide()
    }

    override fun showFilterOptions(items: List<HexoDataDecoder.CoefficientItemEntry>) {
        mapManager?.setVisibleTypes(items)
    }

    override fun showCoefficients(list: List<GeoPoint>) {
        // The old outline is cleared first, so a list of two or fewer points only removes it,
        // because a polygon needs at least three points.
        polyline?.clear()

        if (list != null && list.size > 2) {
            val polygonOptionsWrapper = PolygonOptionsWrapper()
            polygonOptionsWrapper.setPoints(list)
            polygonOptionsWrapper.setFillColor(Color.parseColor("#15FF0000"))
            polygonOptionsWrapper.setStrokeColor(Color.RED)
            polygonOptionsWrapper.setStrokeWidth(5f)

            // The polygon is added once the map reaches the callback, and its reference replaces
            // the earlier one for the next clear.
            addItemCallback { map ->
                polyline = map.addPolygon(polygonOptionsWrapper)
            }
        }
    }

    /**
     * Fills the row of maximum limits and the second row. A coefficient is shown only when it is
     * above 1.0, and a money value only when it is positive.
     */
    override fun showCoefficientLimits(
        max_k: Double,
        max_fix: Long,
        max_minimalka: Long,
        k2: Double,
        k2_fix: Long
    ) {
        // Returns how many of the three max views were made visible, which decides the max row's
        // visibility below.
        fun showMax(): Int {
            var viewsShownCount = 0

            if (max_k > 1.0) {
                viewsShownCount++
                binding?.maxKText?.visibility = View.VISIBLE
                binding?.maxKText?.text = max_k.toString()
            } else {
                binding?.maxKText?.visibility = View.GONE
            }

            if (max_fix > 0) {
                viewsShownCount++
                binding?.maxFixText?.visibility = View.VISIBLE
                binding?.maxFixText?.text = NumberFormatter.Price(max_fix).toDisplayText()
            } else {
                binding?.maxFixText?.visibility = View.GONE
            }

            if (max_minimalka > 0) {
                viewsShownCount++
                binding?.minimalkaText?.visibility = View.VISIBLE
                binding?.minimalkaText?.text =
                    NumberFormatter.Price(max_minimalka).toDisplayText()
            } else {
                binding?.minimalkaText?.visibility = View.GONE
            }

            return viewsShownCount
        }

        fun showMin() {
            //Hide second row if no data exists
            if (!(k2 > 1.0) && k2_fix <= 0) {
                binding?.priceRow?.visibility = View.GONE
                return
            }

            //Show second row
            binding?.priceRow?.visibility = View.VISIBLE
            // Inside the second row each value is hidden on its own. For example, k2 = 1.0 and
            // k2_fix = 300 show the row with only the fixed value.
            if (k2 > 1.0) {
                binding?.secondKText?.visibility = View.VISIBLE
                binding?.secondKText?.text = k2.toString()
            } else {
                binding?.secondKText?.visibility = View.GONE
            }

            if (k2_fix > 0) {
                binding?.secondFixText?.visibility = View.VISIBLE
                binding?.secondFixText?.text = NumberFormatter.Price(k2_fix).toDisplayText()
            } else {
                binding?.secondFixText?.visibility = View.GONE
            }
        }

        val max = showMax()
        // The max row appears when at least one of the three limits is shown. For example,
        // max_k = 1.5, max_fix = 0 and max_minimalka = 0 give 1, so the row is visible.
        if (max > 0) {
            binding?.maxRow?.visibility = View.VISIBLE

            // The icons use the same thresholds as their text views in showMax, so each icon
            // appears only beside a value that is shown.
            binding?.maxKIcon?.visibility =
                if (max_k > 1.0) View.VISIBLE else View.GONE
            binding?.maxFixIcon?.visibility =
                if (max_fix > 0) View.VISIBLE else View.GONE
            binding?.minimalkaIcon?.visibility =
                if (max_minimalka > 0) View.VISIBLE else View.GONE
        } else {
            binding?.maxRow?.visibility = View.GONE
        }
        //Show min values
        showMin()
    }

    override fun hideHexoFilterButton() {
        binding?.hexoFab?.hide()
    }

    /**
     * Builds the dialog once while an activity is attached and reuses it. If there is no activity,
     * nothing is built, show is skipped through the null check, and the next call tries again.
     */
    fun showDescriptionDialog() {
        //Создаем диалог, если его нет
        if (infoDialog == null) {
            val activity = activity
            if (activity != null) {
                infoDialog = CustomDialog.builder(activity)
                    .titleRes(R.string.coefficient_description_title) //Устанавливаем тайтл
                    .customViewRes(R.layout.dialog_coefficients_description) //Указываем вью для диалога
                    .positiveButtonRes(R.string.action_close) //Кнопка закрытия
                    .build() //Создаем сам диалог

                //Показываем/скрываем в зависимости от настройки
                val dialog = infoDialog?.getDialog()
                val decCoefficientBadge = dialog?.findViewById<View>(R.id.view_coeff_dec)
                if (decCoefficientBadge != null) {
                    // Follows a boolean preference that defaults to false. It is read only when
                    // the dialog is built, so a changed setting appears after onDestroyView clears
                    // the dialog.
                    val visibility = if (Preferences.getBoolean("SETTINGS_ALLOW_SHOW_DECREASE_COEFFICIENT", false)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    decCoefficientBadge.visibility = visibility
                }
            }
        }

        //Покаываем диалог
        infoDialog?.show()
    }

    override fun showLayerName(name: String) {
        //Показываем имя типа
        if (LayerCoefficientsPresenter.runType == "TYPE_COEFFICIENTS") {
            binding?.layerName?.text = getString(R.string.coefficients_for_class, name)
        } else {
            binding?.layerName?.text = getString(R.string.orders_for_class, name)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onDestroyView undoes this registration with removePinListener.
        addPinListener(this)
    }

    override fun showFilterItems(
        all: List<HexoDataDecoder.CoefficientItemEntry>,
        selected: List<HexoDataDecoder.CoefficientItemEntry>
    ) {
        // Created once, and its callback passes the user's selection to
        // presenter.setSelectedTypes.
        if (filterDialog == null) {
            filterDialog = FilterDialog(requireContext(), { selectedItems -> presenter.setSelectedTypes(selectedItems) })
        }

        filterDialog?.show(all, selected)
    }

    /**
     * Starts both the presenter's updates and the 250 ms handler loop; onDismissed stops both.
     */
    override fun onCancelled() {
        super.onCancelled()

        AnalyticsLogger.trackFragmentScreen(this, "LayerCoefficientsFragment")

        //Запускаем планировщик задач
        presenter.startUpdates()

        //Запускаем обновления отображения показателей
        scheduleHandlerMessage()

    }

    fun resetCoefficients() {
        mapManager?.reset()
    }

    override fun hideClassesFilter() {
        binding?.classesFab?.hide()
    }

    override fun onDismissed() {
        super.onDismissed()

        // Removes the pending what=0 messages so that no later message rebuilds the tile provider
        // released below.
        handler?.removeMessages(0)

        //Освобождаем ресурсы
        releaseMapManager()

        presenter.stopUpdates()
    }

    override fun updateTypes(current_type_auto: Int, selected_type_auto: Int) {

        val activity = activity

        // The picker is created once while an activity is attached; the chosen id goes to
        // presenter.setSelectedId.
        if (typeSelector == null && activity != null) {
            typeSelector = ItemPickerDialog(activity, R.string.displays_coeff_for_chosen_class, { presenter.setSelectedId(it) })
        }

        typeSelector?.show(current_type_auto, selected_type_auto)
    }

    override fun showHexos(hexos: List<Hexo>) {
        mapManager?.setData(hexos)
    }

    override fun showHexoFilterBadge() {
        binding?.hexoBadge?.setCounterText()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Не пересоздаем фрагмент
        retainInstance = true

        var runType = arguments?.getString("ARG_TYPE")
        // A missing ARG_TYPE argument falls back to coefficients mode.
        if (runType == null) {
            runType = "TYPE_COEFFICIENTS"
        }

        //Выставляем тип, которое будет отображаться
        presenter.setRunType(runType)
    }

    override fun onLowMemory() {
        super.onLowMemory()

        // Only drops the provider's cache; the provider and its overlay stay in place.
        mapManager?.clearCache()
    }

    override fun showHexoFilterButton() {
        binding?.hexoFab?.show()
    }

    override fun showClassesFilter() {
        binding?.classesFab?.show()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = LayerCoefficientsBinding.inflate(inflater, container, false)

        // The classes button and the layer name both open class selection through the presenter,
        // while the max row and the limit texts open the description dialog.
        binding!!.classesFab.setOnClickListener { presenter.showSelectedCoefficient() }
        binding!!.hexoFab.setOnClickListener { presenter.showCoefficientTypes() }
        binding!!.layerName.setOnClickListener { presenter.showSelectedCoefficient() }
        binding!!.maxRow.setOnClickListener { showDescriptionDialog() }
        binding!!.minimalkaText.setOnClickListener { showDescriptionDialog() }
        binding!!.maxFixText.setOnClickListener { showDescriptionDialog() }
        binding!!.maxKText.setOnClickListener { showDescriptionDialog() }

        //Отображаем информационную кнопку только если показываем коэффициенты
        binding!!.infoIcon.visibility = if (LayerCoefficientsPresenter.runType == "TYPE_COEFFICIENTS") View.VISIBLE else View.GONE
        binding!!.infoIcon.setOnClickListener { showDescriptionDialog() }

        //Устанавливаем отступов
        ViewUtils.setMarginTop(binding!!.hexoBadge, DimensionHelper.dp(binding!!.hexoBadge.context, 15))

        return binding?.root
    }

    fun scheduleHandlerMessage() {
        if (handler == null) {
            // The callback returns true, marking the message handled, and does nothing more when
            // no activity is attached.
            handler = Handler(Looper.getMainLooper(), Handler.Callback { message ->
                val activity = activity ?: return@Callback true

                addItemCallback { map ->
                    if (mapManager == null) {
                        // The provider is built once, with its type taken from the run type and a
                        // color that is black when the settings text is non-empty and the base
                        // text color resource otherwise.
                        mapManager = CoefficientTileProvider.Factory.create(activity, map, if (LayerCoefficientsPresenter.runType == "TYPE_COEFFICIENTS")
                            HexoDataDecoder.CoefficientType.COEFFICIENTS
                        else
                            HexoDataDecoder.CoefficientType.ORDERS,
                            if (!AppConfig.instance.getSettings().getText().isNullOrEmpty())
                                Color.BLACK
                            else
                                ColorResolver.getColor(activity, R.color.base_normal_text_color))
                    }

                    //Запустить обновление
                    if (mapManager?.showOverlay() == true) {
                        //Обновляем текущее отображение
                        presenter.refreshCoefficients()
                    } else {
                        // The overlay is not shown yet, so the check runs again in 250 ms. The
                        // loop ends when showOverlay returns true or onDismissed removes the
                        // messages.
                        handler?.sendEmptyMessageDelayed(0, 250L)
                    }
                }
                true
            })
        }

        // Each call queues one more delayed message, even if one is already pending.
        handler?.sendEmptyMessageDelayed(0, 250L)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared first, so presenter callbacks after this point find no views.
        binding = null
        typeSelector?.dismiss()
        typeSelector = null
        filterDialog?.release()
        filterDialog = null
        infoDialog?.dismiss()
        infoDialog = null
        // Wrapped in runCatching so that a failure while clearing the polygon does not stop the
        // listener removal below.
        runCatching { polyline?.clear() }
        removePinListener(this)
    }

    /**
     * Removes the overlay, clears the cache and then drops the reference; a later handler message
     * would create a new provider.
     */
    fun releaseMapManager() {
        mapManager?.removeOverlay()
        mapManager?.clearCache()
        mapManager = null
    }

    companion object
}
