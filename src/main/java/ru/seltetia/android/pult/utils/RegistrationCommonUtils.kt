/*
 * Shows a city-picker dialog and, on confirmation, dials the phone number paired with the chosen
 * city. Cities are fetched from CityRepository once and cached, so later show calls fill the
 * dialog without a new request. The instance registers itself with the given lifecycle and
 * dismisses the dialog on destroy.
 */
package ru.seltetia.android.pult.utils

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import ru.citymobil.cargo.R
import unnamed.CityRepository
import unnamed.ErrorCatalog
import unnamed.PhoneFormatter
import unnamed.SortDialog
import unnamed.ToastHelper

class RegistrationCommonUtils(lifecycle: Lifecycle) : LifecycleObserver {

    private var dialog: SortDialog? = null

    /**
     * Pairs of a city label, shown in the dialog, and a phone number, dialed on select.
     */
    private val cities: ArrayList<Pair<String, String>> = ArrayList()

    init {
        lifecycle.addObserver(this)
    }

    /**
     * The cache is filled only from a non-empty response. An empty response or a failure reports
     * the error, dismisses the dialog and leaves the cache empty, so the next show requests the
     * list again.
     */
    private fun updateDialog() {
        if (cities.isEmpty()) {
            dialog?.showProgress(true)
            CityRepository.getServicesCity(
            { response ->
                dialog?.showProgress(false)
                if (response.isEmpty()) {
                    ToastHelper.reportError(ErrorCatalog.ERROR_CODE_100)
                    dialog?.dismiss()
                } else {
                    cities.clear()
                    cities.addAll(response)
                    dialog?.items = cities.map { SortDialog.Entry(it.first) }
                }
            },
            {
                dialog?.showProgress(false)
                dialog?.dismiss()
                ToastHelper.reportError(ErrorCatalog.ERROR_CODE_100)
            })
        } else {
            dialog?.items = cities.map { SortDialog.Entry(it.first) }
        }
    }

    fun show(context: Context) {
        // The dialog is built once and reused. Having no selection maps to -1, and an empty phone
        // number is not dialed.
        if (dialog == null) {
            dialog = SortDialog.Header.of(context).text(R.string.select_city)
                .neutral(R.string.action_cancel).positive(R.string.action_select,
                {
                    (dialog?.selectedIndex
                        ?: -1).let { index ->
                        if (index >= 0) {
                            cities.getOrNull(index)?.second?.let { phone ->
                                if (phone.isNotEmpty()) {
                                    PhoneFormatter.callPhone(context, phone)
                                }
                            }
                        }
                    }
                }).build()
        }

        // The dialog is shown before loading starts, so the progress indicator is visible during
        // the request.
        dialog?.show()
        updateDialog()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dialog?.dismiss()
    }
}
