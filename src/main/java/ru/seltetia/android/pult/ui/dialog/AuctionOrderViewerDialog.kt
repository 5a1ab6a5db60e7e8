/*
 * Shows an auction order passed in the intent and lets the driver either accept the client's price
 * or offer their own. onCreate reads the order, works out the allowed price range and fills the
 * address list, price field and quick-step buttons. Each edit to the price field updates
 * currentPrice and the error label. A submit sends an accept or offer request through
 * RequestExecutor. Replies come back through the EventBus subscription, which either closes the
 * screen or shows a toast; the subscription is dropped in onDestroy.
 */
package ru.seltetia.android.pult.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.WindowManager

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.AddressView

import unnamed.AppConfig
import unnamed.MessageApiException
import unnamed.TextWatcherAdapter
import unnamed.SuccessResponse
import unnamed.EventBus
import unnamed.Logger
import unnamed.CustomDialog
import unnamed.AppConfig3
import unnamed.AuctionOrderResult
import unnamed.RequestType
import unnamed.ErrorResponse2
import unnamed.AnalyticsLogger
import unnamed.DisplayUtils
import unnamed.NumberFormatter
import unnamed.ApiEndpoints
import unnamed.Order2
import unnamed.DimensionHelper
import unnamed.CurrencyFormatter
import unnamed.StatusResponse
import unnamed.ErrorCatalog
import unnamed.ToastHelper
import unnamed.LocalizedActivity
import unnamed.RequestExecutor
import unnamed.AuctionOrderViewerBinding

class AuctionOrderViewerDialog : LocalizedActivity(), EventBus.EventListener {
    private lateinit var binding: AuctionOrderViewerBinding
    private lateinit var order: Order2
    /**
     * Read once when the activity is built. It is the divisor in the step checks, so a zero value
     * would make those checks throw.
     */
    private val priceStep: Int = AppConfig3.instance.priceStep().value()
    private var minPrice: Int = 0
    private var maxPrice: Int = 0
    private var currentPrice: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // keep the screen on while the dialog is open
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = AuctionOrderViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val parcelableExtra = intent.getParcelableExtra<Order2>("EXTRA_ORDER")
        if (parcelableExtra == null) {
            finish()
        } else {
            order = parcelableExtra
            // An empty order id closes the screen and returns before anything is set up, including
            // the event subscription.
            if (order.orderId.length == 0) {
                finish()
                return
            }
            val numberFormatter = NumberFormatter
            val appConfig = AppConfig3.instance
            // For example, basePrice 1000 with minPriceFactor 0.5 gives 500. Then 510 (500 plus
            // one step of 10) is rounded to the step and compared with the configured minimum, and
            // the larger value is rounded again.
            val minPriceRaw = (order.basePrice * appConfig.minPriceFactor().value()).toInt()
            minPrice = numberFormatter.roundToStep(Math.max(numberFormatter.roundToStep(priceStep + minPriceRaw, this.priceStep), appConfig.minPrice().value().toInt()), this.priceStep)
            // The upper bound is one step below basePrice times maxPriceFactor, rounded to the
            // step.
            maxPrice = numberFormatter.roundToStep((order.basePrice * appConfig.maxPriceFactor().value()).toInt() - this.priceStep, this.priceStep)
            // The driver's earlier price is preferred when it is positive; otherwise the field
            // starts with the client's price.
            if (order.driverPrice > 0) {
                currentPrice = order.driverPrice
            } else {
                currentPrice = order.clientPrice
            }
            if (this.priceStep == 10) {
                currentPrice = numberFormatter.roundPrice(this.currentPrice)
            }
            // Runs before the text watcher is attached, so the starting price is checked once
            // here.
            updatePriceError()
            if (!order.addresses.isEmpty()) {
                for (i in order.addresses.indices) {
                    val adress = order.addresses[i]
                    val addressViewStyle: Int
                    // Only the first address gets the active style and the distance label.
                    if (i == 0) {
                        addressViewStyle = R.style.AddressView_Active
                    } else {
                        addressViewStyle = R.style.AddressView
                    }
                    val addressView = AddressView(this, null, addressViewStyle)
                    val padding = DisplayUtils.instance.dpToPx(this, 5)
                    addressView.setPadding(padding, 0, padding, 0)
                    addressView.setAddress(i, adress.title, adress.subtitle, adress.details)
                    if (i == 0) {
                        // distanceMeters 2500 gives 2.5 with one decimal, using the default
                        // locale's separator.
                        val format = String.format("%.1f", order.distanceMeters / 1000.0f)
                        addressView.setDistance(getString(R.string.distance_km, format), false)
                    }
                    binding.addressesContainer.addView(addressView)
                }
            }
            binding.viewOrderCoast.addTextChangedListener(object : TextWatcherAdapter() {
                override fun afterTextChanged(editable: Editable) {
                    // A decimal comma is turned into a point before parsing, and text that won't
                    // parse is treated as 0.0. Because setText calls elsewhere also fire this
                    // watcher, every change to the field, typed or not, updates currentPrice.
                    currentPrice = NumberFormatter.toPrice(binding.viewOrderCoast.text.toString().replace(',', '.').toDoubleOrNull() ?: 0.0)
                    updatePriceError()
                }
            })
            binding.viewOrderCoast.onFocusChangeListener = View.OnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    // The delay lets focus handling finish before the whole text is selected, so
                    // typing replaces the old price.
                    Logger.runDelayed(100L) {
                        val s = binding.viewOrderCoast.text?.toString()
                        if (s != null && s.isNotEmpty()) {
                            binding.viewOrderCoast.setSelection(0, s.length)
                        }
                    }
                }
            }
            val currency = CurrencyFormatter.CurrencyProvider.currencySymbol()
            binding.viewOrderCoast.setText(NumberFormatter.Price(currentPrice).formatValue())
            val priceField = binding.viewOrderCoast
            // leave room on the right for the currency label
            binding.viewOrderCoast.setPadding(priceField.getPaddingLeft(), priceField.getPaddingTop(), DimensionHelper.DimensionConverter.dpToPx(this, ((if (currency.length > 0) currency.length - 1 else 0) * 15) + 50), priceField.paddingBottom)
            binding.viewOrderCoast.hint = NumberFormatter.Price.placeholder()
            binding.currencyLabel.text = currency
            // The keyboard opens after 200 ms, once the field has been laid out.
            Logger.runDelayed(200L) { Logger.showKeyboard(binding.viewOrderCoast) }
            binding.buttonAcceptClientPrice.setOnClickListener() { view: View? -> onResetPriceClick(view) }
            binding.buttonOfferPrice.setOnClickListener() { view: View? -> onConfirmPriceClick(view) }
            binding.buttonClose.setOnClickListener() { view: View? -> onCloseClick(view) }
            // The label shows the client's price, which is the amount onResetPriceClick submits.
            binding.buttonAcceptClientPrice.set_text(getString(R.string.action_confirm_order_with_price, NumberFormatter.Price(order.clientPrice).setExplodeWithSpace(false).get()))
            if (order.driversCount > 1) {
                // The line is shown only when more than one driver is involved.
                binding.auctionOffering.visibility = View.VISIBLE
                binding.auctionOffering.text = getString(R.string.auction_offering, resources.getQuantityString(R.plurals.drivers_plurals, order.driversCount, order.driversCount))
            } else {
                binding.auctionOffering.visibility = View.GONE
            }
        }
        var i = 0
        // quickPriceSteps is asked for four values. Only the first four are bound to views, and
        // any further value maps to null and is skipped.
        for (intValue in AppConfig.Settings.instance.quickPriceSteps(4)) {
            val fontableTextView = when (i++) {
                0 -> binding.quickStep1
                1 -> binding.quickStep2
                2 -> binding.quickStep3
                3 -> binding.quickStep4
                else -> null
            }
            if (fontableTextView != null) {
                fontableTextView.setText("+" + intValue + " " + CurrencyFormatter.CurrencyProvider.currencySymbol())
                // Each listener captures its own intValue, so each button adds its own amount.
                fontableTextView.setOnClickListener() { v: View? -> onQuickStepClick(intValue, v) }
            }
        }
        // Only these two request types are delivered to onAuctionResponse.
        EventBus.instance.subscribe(this, RequestType.SET_AUCTION_ORDER_PRICE, RequestType.TRY_GET_AUCTION_ORDER)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing stops replies from reaching a destroyed activity.
        EventBus.instance.unsubscribe(this)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.trackActivityScreen(this, "AuctionOrderViewerDialog")
    }

    /**
     * Each branch hides the progress spinner that submitPrice showed.
     */
    override fun onAuctionResponse(requestType: RequestType, auctionResponse: StatusResponse) {
        when (requestType) {
            RequestType.SET_AUCTION_ORDER_PRICE -> {
                binding.progress.visibility = View.GONE
                if (auctionResponse is SuccessResponse) {
                    // RESULT_OK tells the caller the price was set.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    showResponseError(auctionResponse)
                }
            }
            RequestType.TRY_GET_AUCTION_ORDER -> {
                binding.progress.visibility = View.GONE
                if (auctionResponse is AuctionOrderResult) {
                    // Status codes 1 and 8 close the screen silently. Any other status shows a
                    // try-later toast first, and the screen closes in both cases.
                    if (!(auctionResponse.statusCode == 1 || auctionResponse.statusCode == 8)) {
                        ToastHelper.showError(this, ErrorCatalog.ACTION_ORDER_TRY_LATER)
                    }
                    finish()
                } else if (auctionResponse is MessageApiException) {
                    ToastHelper.showMessage(this, auctionResponse.message)
                } else {
                    showResponseError(auctionResponse)
                }
            }
            else -> showResponseError(auctionResponse)
        }
    }

    /**
     * Any failed request hides the progress spinner and shows the fixed error 103.
     */
    override fun onAuctionError(requestType: RequestType) {
        binding.progress.visibility = View.GONE
        ToastHelper.showError(this, ErrorCatalog.ERROR_CODE_103)
    }

    /**
     * Skips isPriceValid. The submitted value equals clientPrice, so submitPrice always takes the
     * acceptOrder branch.
     */
    fun onResetPriceClick(v: View?) {
        submitPrice(order.clientPrice)
    }

    /**
     * Nothing is sent unless isPriceValid passes, so the same-as-client dialog and range failures
     * stop the offer here.
     */
    fun onConfirmPriceClick(v: View?) {
        if (isPriceValid()) {
            submitPrice(currentPrice)
        }
    }

    fun onCloseClick(v: View?) {
        finish()
    }

    private fun onQuickStepClick(sum: Int, v: View?) {
        addPriceStep(sum)
    }

    private fun addPriceStep(sum: Int) {
        // Does nothing once the price is at or above maxPrice. Otherwise the sum is capped:
        // current 480, max 500, step +50 gives 500. The new text goes through the watcher, which
        // updates currentPrice and the error.
        if (currentPrice < maxPrice) {
            binding.viewOrderCoast.setText(NumberFormatter.Price(Math.min(currentPrice + sum, maxPrice)).formatValue())
        }
    }

    private fun submitPrice(price: Int) {
        binding.progress.visibility = View.VISIBLE
        // Submitting the client's exact price accepts the order with the order's hash. Any other
        // amount is sent as a counter-offer.
        if (price == order.clientPrice) {
            RequestExecutor.instance.execute(ApiEndpoints.Auction.instance.acceptOrder(this.order.orderId, price, this.order.acceptOrderHash))
        } else {
            RequestExecutor.instance.execute(ApiEndpoints.Auction.instance.offerPrice(this.order.orderId, price))
        }
    }

    private fun isPriceValid(): Boolean {
        // Matching the client's price opens an explanatory dialog. An out-of-range price returns
        // false silently, as does an off-step price, because updatePriceError already shows
        // that message.
        if (currentPrice == order.clientPrice) {
            CustomDialog.builder(this).setTitle(R.string.attention).setMessage(R.string.error_auction_drivers_price_is_same_as_client_price).setPositiveButton(R.string.action_good).build()?.show()
            return false
        } else if (minPrice <= currentPrice && currentPrice <= maxPrice && currentPrice % priceStep == 0) {
            return true
        } else {
            return false
        }
    }

    private fun updatePriceError() {
        var valid = true
        // The -1 case is checked first, so it gets the general incorrect-sum text and not the
        // range text.
        if (currentPrice == -1) {
            binding.priceError.setText(R.string.error_change_price_incorrect_sum)
            valid = false
        } else if (!(minPrice <= currentPrice && currentPrice <= maxPrice)) {
            binding.priceError.text = getString(R.string.error_change_price_incorrect_sum_range, NumberFormatter.Price(minPrice).setExplodeWithSpace(false).get(), NumberFormatter.Price(maxPrice).setExplodeWithSpace(false).get())
            valid = false
        } else if (currentPrice % priceStep != 0) {
            binding.priceError.text = getString(R.string.error_change_price_incorrect_sum_round, NumberFormatter.Price(priceStep).get())
            valid = false
        }
        // the error text keeps its space but is hidden while the price is valid
        binding.priceError.setVisibility(if (valid) 4 else 0)
    }

    private fun showResponseError(response: StatusResponse) {
        // A response that is not an ErrorResponse2, or that has no error, falls back to
        // ERROR_CODE_100.
        val error = (response as? ErrorResponse2)?.error ?: ErrorCatalog.ERROR_CODE_100
        ToastHelper.showError(this, error)
    }

    companion object
}
