/*
 * Collects the errors the app publishes under SERVICE_PROCESSING: watch empties the list and
 * subscribes, and onEvent keeps the error of each FailureResult while ignoring any other response.
 */
package ru.citymobil.cargo.balance

import unnamed.ErrorCatalog
import unnamed.EventBus
import unnamed.FailureResult
import unnamed.StatusResponse
import unnamed.RequestType

/** Errors the app reports for display (ToastHelper.reportError: SERVICE_PROCESSING with a FailureResult). */
object ReportedErrors : EventBus.EventListener {
    val errors = ArrayList<ErrorCatalog.ErrorInfo>()

    fun watch() {
        errors.clear()
        EventBus.subscribe(this, RequestType.SERVICE_PROCESSING)
    }

    override fun onEvent(type: RequestType, data: StatusResponse) {
        (data as? FailureResult)?.let { errors.add(it.error) }
    }
}
