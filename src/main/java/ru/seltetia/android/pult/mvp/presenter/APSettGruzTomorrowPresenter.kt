/*
 * Drives a screen for a next-day order. It loads the stored order from the server and keeps the
 * chosen place, radius, loader count and flag in fields. It pushes those values to the view and
 * sends them back on submit. Requests go out through RequestExecutor, and replies arrive
 * asynchronously through the EventBus subscription made on first attach; onResponse and onError
 * split them by request type. The load path (requestSetOrder, requestIfNeeded, retryRequest)
 * blocks overlapping calls with requestPending and sets loaded once a reply comes. submitOrder
 * uses a progress dialog instead. Picked addresses are cached by coordinates, so a later load can
 * show text instead of raw coordinates.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.ApiEndpoints
import unnamed.AppConfig
import unnamed.CacheStore
import unnamed.CacheStore.Addresses.Key.LAST_RESERVATION_ADDRESS
import unnamed.DefaultRadius
import unnamed.ErrorCatalog
import unnamed.ErrorResponse2
import unnamed.EventBus
import unnamed.GeoPoint
import unnamed.NumberFormatter
import unnamed.StatusResponse
import unnamed.Place
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.RequestType.GRUZ_GET_ORDER_ON_TOMORROW
import unnamed.RequestType.GRUZ_SET_ORDER_ON_TOMORROW
import unnamed.StatusException
import unnamed.TomorrowOrderView
import unnamed.ZoneLoadersState

@InjectViewState class APSettGruzTomorrowPresenter : MvpPresenter<TomorrowOrderView>(), EventBus.EventListener {
	
	/**
	 * Set while a load request is in flight so that repeat taps send nothing more; any reply or
	 * error that is not the SET type clears it.
	 */
	private var requestPending = false
	/**
	 * Becomes true after the first reply that is not the SET type, so requestIfNeeded loads at
	 * most once; retryRequest ignores this flag.
	 */
	private var loaded = false
	private var checked = false
	private var count = 0
	private var address: String? = null
	private var location: GeoPoint? = null
	private var radiusMeters: Int = DefaultRadius.radius()
	/**
	 * Read once when the presenter is constructed; later config changes do not reach this
	 * presenter.
	 */
	private val featureEnabled = AppConfig.featureEnabled.isEnabled
	
	/**
	 * Returns the form to its defaults but leaves loaded and requestPending untouched, so a reset
	 * never triggers a reload.
	 */
	fun resetFields() {
		radiusMeters = DefaultRadius.radius()
		location = null
		address = null
		checked = false
		count = 0
	}
	
	override fun onFirstViewAttach() {
		super.onFirstViewAttach()
		EventBus.subscribe(this, GRUZ_SET_ORDER_ON_TOMORROW, GRUZ_GET_ORDER_ON_TOMORROW)
		if (!featureEnabled) viewState.hideMessageBoxError()
	}
	
	/**
	 * The address wins over coordinates, so a place with both shows its text; with neither, the
	 * selection is cleared.
	 */
	fun renderState() {
		if (!address.isNullOrEmpty()) viewState.setSelectedAddress(address!!)
		else if (location != null) viewState.setSelectedLocation(location!!)
		else viewState.clearSelectedAddress()
		viewState.setRadius(radiusMeters)
		viewState.setChecked(checked)
		viewState.setCount(count)
	}
	
	/**
	 * With no location yet, the order is fetched behind a progress dialog; otherwise the current
	 * values go back to the view in a single restoreForm call.
	 */
	fun proceed() {
		if (location == null) {
			viewState.showProgressDialog()
			RequestExecutor.execute(ApiEndpoints.TomorrowOrder.getOrder())
		} else viewState.restoreForm(radiusMeters, checked, count, address, location)
	}
	
	fun retryRequest() = requestSetOrder()
	
	fun requestIfNeeded() {
		if (featureEnabled && !loaded) requestSetOrder()
	}
	
	fun requestSetOrder() {
		// Ignores the call while a previous load is outstanding; onResponse or onError clears the
		// flag again.
		if (requestPending) return
		requestPending = true
		viewState.hideContent()
		viewState.showProgress()
		viewState.showMessageBox()
		RequestExecutor.execute(ApiEndpoints.TomorrowOrder.startRequest())
	}
	
	fun submitOrder() {
		// Sending needs coordinates, so without a place the view is asked to demand one instead.
		if (location == null) viewState.showLocationRequired()
		else {
			viewState.showProgressDialog()
			RequestExecutor.execute(ApiEndpoints.TomorrowOrder.setOrder(radiusMeters, checked, count, location!!.latitude, location!!.longitude))
		}
	}
	
	fun resetAndRender() {
		resetFields()
		renderState()
	}
	
	/**
	 * This setter and the two below update the view only when the value actually changes, so
	 * repeated identical input causes no redraw.
	 */
	fun setChecked(checked: Boolean) {
		if (this.checked != checked) {
			this.checked = checked
			viewState.setChecked(checked)
		}
	}
	
	fun setCount(count: Int) {
		if (this.count != count) {
			this.count = count
			viewState.setCount(count)
		}
	}
	
	fun setRadius(radius: Int) {
		if (radiusMeters != radius) {
			radiusMeters = radius
			viewState.setRadius(radiusMeters)
		}
	}
	
	fun onPlaceSelected(place: Place?) {
		if (place != null) {
			location = place.location
			address = place.address
			// A place without text shows its coordinates and is not cached. With text, the old
			// cache entry is removed and the address is saved under the formatted
			// latitude,longitude key.
			if (address.isNullOrEmpty()) viewState.setSelectedLocation(location!!)
			else {
				viewState.setSelectedAddress(address!!)
				CacheStore.Addresses.remove(LAST_RESERVATION_ADDRESS)
				CacheStore.Addresses.save(
					LAST_RESERVATION_ADDRESS,
					"${NumberFormatter.formatCoordinate(location!!.latitude)},${NumberFormatter.formatCoordinate(location!!.longitude)}", address!!
				)
			}
		} else {
			location = null
			address = null
			viewState.clearSelectedAddress()
		}
	}
	
	override fun onDestroy() = EventBus.unsubscribe(this)
	
	override fun onResponse(type: RequestType, response: StatusResponse) {
		// The dialog is hidden for every reply, including load replies that never showed it.
		viewState.hideProgressDialog()
		if (GRUZ_SET_ORDER_ON_TOMORROW == type) {
			// For a submit reply, a StatusException closes the screen; anything else shows its own
			// error, or the generic one when it carries none.
			if (response is StatusException) viewState.closeScreen()
			else viewState.showError((response as? ErrorResponse2)?.error ?: ErrorCatalog.GENERIC_ERROR)
		} else {
			requestPending = false
			loaded = true
			viewState.hideProgress()
			viewState.showMessageBox()
			viewState.showContent()
			// Only a zone state with a location fills the form; the address is then looked up in
			// the cache under the raw latitude,longitude string.
			if (response is ZoneLoadersState && response.location != null) {
				location = response.location
				radiusMeters = response.radius
				count = response.loadersCount
				checked = response.isDriverLoader
				viewState.setRadius(radiusMeters)
				viewState.setCount(count)
				viewState.setChecked(checked)
				address = CacheStore.Addresses.load(LAST_RESERVATION_ADDRESS, "${location!!.latitude},${location!!.longitude}")
				if (address.isNullOrEmpty()) viewState.setSelectedLocation(location!!) else viewState.setSelectedAddress(address!!)
			} else if (response is ErrorResponse2) response.error?.let { viewState.showError(it) }
		}
	}
	
	override fun onError(type: RequestType) {
		// A failed submit only drops the dialog; a failed load hides the content, progress and
		// message box and clears requestPending so a retry can run.
		if (GRUZ_SET_ORDER_ON_TOMORROW == type) viewState.hideProgressDialog()
		else {
			requestPending = false
			viewState.hideContent()
			viewState.hideProgress()
			viewState.hideMessageBox()
		}
	}
}
