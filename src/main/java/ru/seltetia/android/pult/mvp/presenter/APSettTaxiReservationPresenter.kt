/*
 * Drives a taxi reservation settings screen. It holds a booking date and time, a radius, an
 * accuracy window, an optional do-not-notify span and a place, shows them on the view and sends
 * them to the server. init fixes the allowed date window from two hours to seven days ahead of
 * construction, then resets the form so the date starts at the window's start. Replies arrive
 * through the EventBus subscription made on first attach: load replies parse JSON fields into the
 * form and re-render it, while submit replies close the screen on success. submitBook sends
 * nothing until a load has succeeded.
 */
package ru.seltetia.android.pult.mvp.presenter

import java.util.Calendar
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettTaxiReservationFragment
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettTaxiReservationFragment.NotifyTarget
import unnamed.ApiEndpoints
import unnamed.AppComponents
import unnamed.AppConfig
import unnamed.CacheStore
import unnamed.CacheStore.Addresses.Key.LAST_RESERVATION_ADDRESS
import unnamed.Dates
import unnamed.ErrorCatalog
import unnamed.EventBus
import unnamed.GeoPoint
import unnamed.JsonResult
import unnamed.NumberFormatter
import unnamed.StatusResponse
import unnamed.Place
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.RequestType.GET_BOOK_APPLICATION
import unnamed.RequestType.SET_BOOK_APPLICATION
import unnamed.RoutePoint
import unnamed.SelectionSettingsReservationView
import unnamed.ServerDates
import unnamed.StatusEvent
import unnamed.SuccessResponse

@InjectViewState class APSettTaxiReservationPresenter : MvpPresenter<SelectionSettingsReservationView>(), EventBus.EventListener {
	
	/**
	 * Set once a JSON reply is parsed; submitBook returns early until then.
	 */
	private var loaded = false
	private var requestPending = false
	private var location: GeoPoint? = null
	private var address: String? = null
	/**
	 * minDate and maxDate are shifted only in init, so the allowed window is measured from when
	 * the presenter was created.
	 */
	private val minDate = Calendar.getInstance()
	private val maxDate = Calendar.getInstance()
	private val date = Calendar.getInstance()
	private var notifyEnabled = false
	/**
	 * In metres; the view list index is radius/500 - 1, so 500 maps to 0 and 2000 to 3.
	 */
	private var radiusMeters = 500
	/**
	 * In minutes; the list index is accuracy/10 - 1, so 30 selects position 2.
	 */
	private var accuracy = 10
	/**
	 * These bounds are sent only while notifyEnabled is true; otherwise submitBook passes null for
	 * both.
	 */
	private val notifyFrom = RoutePoint(200)
	private val notifyTo = RoutePoint(600)
	private val featureEnabled = AppConfig.featureEnabled.isEnabled
	
	fun resetFields() {
		location = null
		address = null
		// The date restarts at the earliest allowed moment, so the window check in submitBook
		// passes right after a reset.
		date.timeInMillis = minDate.timeInMillis
		radiusMeters = 500
		accuracy = 10
		notifyEnabled = false
		notifyFrom.setValue(200)
		notifyTo.setValue(600)
	}
	
	override fun onFirstViewAttach() {
		super.onFirstViewAttach()
		EventBus.subscribe(this, SET_BOOK_APPLICATION, GET_BOOK_APPLICATION)
		if (!featureEnabled) viewState.hideMessageBoxError()
	}
	
	fun renderState() {
		if (!address.isNullOrEmpty()) viewState.setSelectedAddress(address!!)
		else if (location != null) viewState.setSelectedLocation(location!!)
		else viewState.clearSelectedAddress()
		renderDate()
		viewState.setFromTime(Dates.timeFormatter().format(date.time))
		// list positions: radius in 500 m steps, accuracy in 10 min steps
		viewState.removePosition(radiusMeters / 500 - 1)
		viewState.selectPosition(accuracy / 10 - 1)
		viewState.setButtonEnabled(notifyEnabled)
		viewState.setToTime(notifyFrom.format())
		viewState.setTime(notifyTo.format())
	}
	
	fun requestIfNeeded() {
		if (featureEnabled && !loaded) onRetryClick()
	}
	
	fun onRetryClick() {
		if (requestPending) return
		requestPending = true
		viewState.hideContent()
		viewState.showMessageBox()
		viewState.showProgress()
		RequestExecutor.execute(ApiEndpoints.TaxiReservation.startRequest())
	}
	
	/**
	 * Runs after the property initializers; minDate must be shifted before resetFields copies it
	 * into date.
	 */
	init {
		minDate.add(Calendar.HOUR_OF_DAY, 2)
		maxDate.add(Calendar.DAY_OF_MONTH, 7)
		resetFields()
	}
	
	/**
	 * Sends without the unconfirmed-order check, the same as submit.
	 */
	fun onCancelReservationConfirmed() = submitBook(false)
	
	fun onPlaceSelected(place: Place?) {
		if (place != null) {
			location = place.location
			val placeAddress = place.address
			if (placeAddress.isNullOrEmpty()) viewState.setSelectedLocation(location!!)
			else {
				viewState.setSelectedAddress(placeAddress)
				CacheStore.Addresses.remove(LAST_RESERVATION_ADDRESS)
				CacheStore.Addresses.save(
					LAST_RESERVATION_ADDRESS,
					"${NumberFormatter.formatCoordinate(location!!.latitude)},${NumberFormatter.formatCoordinate(location!!.longitude)}", placeAddress
				)
			}
		} else {
			location = null
			viewState.clearSelectedAddress()
		}
	}
	
	/**
	 * Calendar months are zero-based, and that value goes to the picker unchanged.
	 */
	fun onDateClick() = viewState.showDatePicker(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH])
	
	fun onTimeClick(what: APSettTaxiReservationFragment.NotifyTarget) {
		when (what) {
			NotifyTarget.BASE            -> viewState.showTimePicker(what, date[Calendar.HOUR_OF_DAY], date[Calendar.MINUTE])
			NotifyTarget.NOT_NOTIFY_FROM -> viewState.showTimePicker(what, notifyFrom.hour(), notifyFrom.minute())
			NotifyTarget.NOT_NOTIFY_TO   -> viewState.showTimePicker(what, notifyTo.hour(), notifyTo.minute())
		}
	}
	
	fun renderDate() {
		val dateFormatted = Dates.dateFormatter().format(date.time)
		viewState.setDate(dateFormatted)
	}
	
	/**
	 * Only the day changes; hour and minute keep their values, and the range is checked only later
	 * in submitBook.
	 */
	fun onDateSelected(year: Int, month: Int, day: Int) {
		date[Calendar.YEAR] = year
		date[Calendar.MONTH] = month
		date[Calendar.DAY_OF_MONTH] = day
		renderDate()
	}
	
	fun onResetClick() {
		resetFields()
		renderState()
	}
	
	/**
	 * Pushes the list index, for example 1000 m gives removePosition(1).
	 */
	fun onRadiusSelected(meters: Int) {
		radiusMeters = meters
		viewState.removePosition(meters / 500 - 1)
	}
	
	/**
	 * For example, 20 minutes gives selectPosition(1).
	 */
	fun onTimeRangeSelected(minutes: Int) {
		accuracy = minutes
		viewState.selectPosition(minutes / 10 - 1)
	}
	
	fun onNotNotifyClick() {
		notifyEnabled = !notifyEnabled
		viewState.setButtonEnabled(notifyEnabled)
	}
	
	/**
	 * Each target updates only its own value and label; BASE edits the hour and minute of the
	 * booking date itself.
	 */
	fun onTimeSelected(what: APSettTaxiReservationFragment.NotifyTarget, hour: Int, minute: Int) {
		when (what) {
			NotifyTarget.BASE -> {
				date[Calendar.HOUR_OF_DAY] = hour
				date[Calendar.MINUTE] = minute
				viewState.setFromTime(Dates.timeFormatter().format(date.time))
			}
			NotifyTarget.NOT_NOTIFY_FROM -> {
				notifyFrom.setTime(hour, minute)
				viewState.setToTime(notifyFrom.format())
			}
			NotifyTarget.NOT_NOTIFY_TO -> {
				notifyTo.setTime(hour, minute)
				viewState.setTime(notifyTo.format())
			}
		}
	}
	
	override fun onDestroy() = EventBus.unsubscribe(this)
	
	override fun onResponse(type: RequestType, response: StatusResponse) {
		// A submit reply closes the screen only when it is a SuccessResponse; any other reply
		// shows the generic error.
		if (SET_BOOK_APPLICATION == type) {
			viewState.hideProgressDialog()
			if (response is SuccessResponse) viewState.closeScreen()
			else viewState.showError(ErrorCatalog.GENERIC_ERROR)
		} else {
			requestPending = false
			viewState.hideProgress()
			when (response) {
				is JsonResult -> {
					loaded = true
					val jsonObject = response.json
					// Missing or unparsable fields keep the current value: a bad b_date is
					// swallowed, and numeric fields fall back to -1, which the checks below
					// reject.
					if (jsonObject.has("b_date")) try {
						val dateTime = ServerDates.parser().parse(jsonObject.optString("b_date"))
						date.timeInMillis = dateTime.time
					} catch (ignore: Exception) { }
					if (jsonObject.has("b_time")) {
						val bSetTime = RoutePoint(jsonObject.optInt("b_time", -1))
						if (bSetTime.isValid()) {
							date[Calendar.HOUR_OF_DAY] = bSetTime.hour()
							date[Calendar.MINUTE] = bSetTime.minute()
						}
					}
					if (jsonObject.has("b_acc")) {
						val b_acc = jsonObject.optInt("b_acc", -1)
						// Values outside the list ranges are ignored; for example, b_rad 2500
						// keeps the previous radius.
						if (b_acc in 10..60) accuracy = b_acc
					}
					if (jsonObject.has("b_rad")) {
						val b_rad = jsonObject.optInt("b_rad", -1)
						if (b_rad in 500..2000) radiusMeters = b_rad
					}
					// The span is enabled only when both bounds are present and neither is -1;
					// otherwise notifyEnabled keeps its previous value.
					if (jsonObject.has("db_from") && jsonObject.has("db_to")) {
						val from = jsonObject.optInt("db_from", -1)
						val to = jsonObject.optInt("db_to", -1)
						if (from != -1 && to != -1) {
							notifyEnabled = true
							notifyFrom.setValue(from)
							notifyTo.setValue(to)
						}
					}
					// Cleared first so that a reply without coordinates shows the location or
					// nothing instead of old text.
					address = null
					if (jsonObject.has("b_x") && jsonObject.has("b_y")) {
						val bx = jsonObject.optDouble("b_x", -1.0)
						val by = jsonObject.optDouble("b_y", -1.0)
						// Coordinates are kept only when both are positive; the cached address is
						// looked up under the unformatted values.
						if (bx > 0 && by > 0) location = GeoPoint(bx, by)
						address = CacheStore.Addresses.load(LAST_RESERVATION_ADDRESS, "$bx,$by")
					}
					viewState.showMessageBox()
					viewState.showContent()
					// Pushes every parsed value to the view at once.
					renderState()
				}
				is StatusEvent -> viewState.showMessageBoxError()
				else -> viewState.hideMessageBox()
			}
		}
	}
	
	override fun onError(type: RequestType) {
		// A failed submit asks the view to refresh its data; a failed load hides progress and the
		// message box and clears requestPending so retry works.
		if (SET_BOOK_APPLICATION == type) {
			viewState.hideProgressDialog()
			viewState.updateData()
		} else {
			requestPending = false
			viewState.hideProgress()
			viewState.hideMessageBox()
		}
	}
	
	fun submit() = submitBook(false)
	
	fun saveSettings() = submitBook(true)
	
	/**
	 * Checks run in order: not loaded does nothing; withConfirmation with unconfirmed orders
	 * resets the form; no location fetches the order; a date outside the window shows both bounds;
	 * otherwise the booking is sent. For example, a date three hours ahead passes, but one eight
	 * days ahead fails.
	 */
	fun submitBook(withConfirmation: Boolean) {
		if (!loaded) return
		if (withConfirmation && AppComponents.Orders.unconfirmedCount() > 0) {
			viewState.resetForm()
			return
		}
		if (location == null) RequestExecutor.execute(ApiEndpoints.TaxiReservation.getOrder())
		else if (minDate.timeInMillis <= date.timeInMillis && date.timeInMillis <= maxDate.timeInMillis) {
			viewState.showProgressDialog()
			RequestExecutor.execute(
				ApiEndpoints.TaxiReservation.setOrder(
					date, accuracy, radiusMeters,
					if (notifyEnabled) notifyFrom else null,
					if (notifyEnabled) notifyTo else null,
					location?.latitude ?: 0.0, location?.longitude ?: 0.0
				)
			)
		} else viewState.showRoute(
			Dates.fullDateFormatter().format(minDate.time),
			Dates.fullDateFormatter().format(maxDate.time)
		)
	}
}
