package unnamed

import android.content.Context
import java.math.BigInteger
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Builds every [HttpCall] of the server API: its path under the base URL, its form parameters, the
 * [RequestType] its answer is delivered under and whether the body goes AES-encrypted. The module
 * of the stand-in server that answers each path is listed in stubs/server/README.md.
 *
 * The base URL is a setting with one home, [baseUrl]: set it from code (tests, the admin panel),
 * or start the JVM with -Dpult.api.url=http://host:port/ ; it defaults to http://localhost:8080/.
 * Every call made after login also carries "did", the driver id.
 */
object ApiEndpoints {

    const val DEFAULT_BASE_URL = "http://localhost:8080/"
    const val BASE_URL_PROPERTY = "pult.api.url"

    @JvmStatic
    val instance: ApiEndpoints
        get() = this

    @Volatile
    private var explicitBaseUrl: String? = null

    /**
     * The server every request goes to, always ending with "/".
     */
    @JvmStatic
    var baseUrl: String
        get() {
            val url = explicitBaseUrl
                ?: System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() }
                ?: DEFAULT_BASE_URL
            return if (url.endsWith("/")) url else "$url/"
        }
        set(value) {
            explicitBaseUrl = value.trim().takeIf { it.isNotEmpty() }
        }

    /** The full URL of an API path, e.g. url("api/enter"). */
    @JvmStatic
    fun url(path: String): String = baseUrl + path.trimStart('/')

    // ------------------------------------------------------------------ building blocks

    private val NONE = HttpRequestData.EncryptionType.NONE
    private val AES = HttpRequestData.EncryptionType.AES

    internal fun call(
        path: String,
        type: RequestType,
        encryption: HttpRequestData.EncryptionType = NONE,
        fill: RequestBody.() -> Unit = {}
    ): HttpCall {
        val body = RequestBody()
        val driverId = AccountManager.driverId
        if (driverId.isNotEmpty()) {
            body.addParam("did", driverId)
        }
        body.fill()
        return HttpCall(path, type, body, encryption)
    }

    private fun day(date: Date): String = ServerDates.formatDate(date)

    private fun coordinate(value: Double): String = String.format(Locale.US, "%.6f", value)

    private fun loginValue(): String = AccountManager.getPassword()

    private fun loginType(): Int = Preferences.getInt("ENTER_PREV_USED_SINGIN_TYPE_ORDINAL", 0)

    // ------------------------------------------------------------------ login

    /** ENTER: the phone number or nickname saved as "PASSWORD" by the login screen. */
    @JvmStatic
    fun enterRequest(): HttpCall = call("api/enter", RequestType.ENTER, AES) {
        addParam("login", loginValue())
        addParam("login_type", loginType())
    }

    /** The step after an accepted ENTER: registers the device and its push channel. */
    @JvmStatic
    fun nextStepRequest(gcmType: Any?): HttpCall = call("api/next_step", RequestType.REQUEST_ACTIVATION_CODE, AES) {
        addParam("login", loginValue())
        addParam("gcm_type", gcmType)
        addParam("push_token", Preferences.getString("NOTIFICATION_MESSAGING_TOKEN", "") ?: "")
    }

    /** The activation code the driver was sent. */
    @JvmStatic
    fun activationRequest(code: String): HttpCall = call("api/activate", RequestType.ACTIVATE_PULT, AES) {
        addParam("login", loginValue())
        addParam("code", code)
    }

    /** The SMS code confirming the privacy policy. */
    @JvmStatic
    fun confirmationRequest(code: String): HttpCall = call("api/confirm_policy", RequestType.CONFIRM_POLICY, AES) {
        addParam("login", loginValue())
        addParam("code", code)
    }

    /** Key agreement of the AES mode (see [BaseGenerator.DiffieHellmanKeyGenerator]). */
    @JvmStatic
    fun keyExchange(prime: BigInteger, generator: BigInteger, publicValue: BigInteger): HttpCall =
        call("api/key_exchange", RequestType.KEY_EXCHANGE) {
            addParam("dh_p", prime.toString())
            addParam("dh_g", generator.toString())
            addParam("dh_a", publicValue.toString())
        }

    object Logout {
        @JvmStatic
        fun request(): HttpCall = call("api/logout", RequestType.LOGOUT)
    }

    // ------------------------------------------------------------------ driver and profile

    @JvmStatic
    fun driverInfo(): HttpCall = call("api/driver_info", RequestType.DRIVER_INFO)

    /** The balance shown in the finance screen (REQUEST_SHOW_BALANCE). */
    @JvmStatic
    fun finance(): HttpCall = call("api/balance", RequestType.REQUEST_SHOW_BALANCE)

    /** Refreshes the balance for the balance screen (REQUEST_SHOW_BALANCE). */
    @JvmStatic
    fun userBalance(): HttpCall = call("api/balance", RequestType.REQUEST_SHOW_BALANCE)

    /** Refreshes the stored balance in the background (GET_DRIVER_BALANCE). */
    @JvmStatic
    fun balanceRequest(): HttpCall = call("api/balance", RequestType.GET_DRIVER_BALANCE)

    @JvmStatic
    fun priorityData(): HttpCall = call("api/priority_data", RequestType.GET_PRIORITY_DATA)

    /** The SOS switch: the driver marks himself unavailable. */
    @JvmStatic
    fun driverStatusDisable(): HttpCall = call("api/driver_status_disable", RequestType.DRIVER_STATUS_DISABLE)

    /** The driver finishing an order becomes free for the next one (CONDITIONALLY_FREE). */
    @JvmStatic
    fun driverSetFree(): HttpCall = call("api/driver_free", RequestType.DRIVER_SET_FREE)

    /** The driver's inbox messages newer than [lastId] (0: all kept for him). */
    @JvmStatic
    fun messages(lastId: Long): HttpCall = call("api/messages", RequestType.GET_MESSAGES) {
        addParam("last_id", lastId)
    }

    /**
     * The driver's position: X latitude, Y longitude, spd speed in km/h. While TcpSdcCache is
     * applicable the body is the compact frame "*X,Y,spd,version*" instead (see RequestBuilder).
     */
    @JvmStatic
    fun sendCoordinates(latitude: Double, longitude: Double, speed: Int): HttpCall =
        call("api/coordinates", RequestType.SEND_COORDINATES) {
            addParam("X", coordinate(latitude))
            addParam("Y", coordinate(longitude))
            addParam("spd", speed)
        }

    @JvmStatic
    fun openShift(): HttpCall = call("api/shift_open", RequestType.OPEN_SHIFT)

    /** The remote config (motivation programmes); answered with "sts" 178 when it is served. */
    val configUrl: HttpCall
        get() = call("api/config", RequestType.GET_CONFIG)

    /** Heat-map coefficients of the map layer; [lastRunKey] is the run the client already has. */
    @JvmStatic
    fun coefficients(lastRunKey: String): HttpCall = call("api/coefficients", RequestType.INC_COEFFICIENTS) {
        addParam("run_key", lastRunKey)
    }

    /** The drivers queue of the work zone the driver stands in (no queue: none in the answer). */
    @JvmStatic
    fun driversQueue(): HttpCall = call("api/drivers_queue", RequestType.DRIVERS_QUEUE)

    /**
     * The guaranteed-minimum zones ("minimalkas") of the driver's city for the car class
     * [typeAutoId] (-1: the driver's own): "is_working" of each zone is told for the moment [at],
     * or, with [weekday] 1..7 (Calendar.DAY_OF_WEEK), the whole schedule of that day is asked for.
     */
    @JvmStatic
    fun minimalkas(typeAutoId: Int, at: Date, weekday: Int): HttpCall = call("api/minimalkas", RequestType.MINIMALKAS) {
        addParam("type_auto_id", typeAutoId)
        addParam("at", ServerDates.formatDateTime(at))
        addParam("weekday", weekday)
    }

    /** Other drivers around [center] within [radiusMeters], of car class [typeAutoId] (-405: all classes). */
    @JvmStatic
    fun driversMap(center: GeoPoint, radiusMeters: Int, typeAutoId: Int): HttpCall =
        call("api/drivers_map", RequestType.DRIVERS_MAP) {
            addParam("lat", coordinate(center.latitude))
            addParam("lon", coordinate(center.longitude))
            addParam("radius", radiusMeters)
            addParam("type_auto_id", typeAutoId)
        }

    @JvmStatic
    fun sendSupportMessage(messageTitle: String, message: String, city: Int, cityType: AppType?): HttpCall =
        call("api/support_message", RequestType.SEND_SUPPORT_MESSAGE) {
            addParam("title", messageTitle)
            addParam("message", message)
            addParam("city", city)
            addParam("city_type", cityType?.name)
        }

    // ------------------------------------------------------------------ balance

    @JvmStatic
    fun balanceDetailing(from: Date, to: Date): HttpCall = call("api/balance_detailing", RequestType.BALANCE_DETAILING) {
        addParam("from", day(from))
        addParam("to", day(to))
    }

    @JvmStatic
    fun balanceDetailingOrders(from: Date, to: Date): HttpCall =
        call("api/balance_detailing_orders", RequestType.BALANCE_DETAILING_ORDERS) {
            addParam("from", day(from))
            addParam("to", day(to))
        }

    @JvmStatic
    fun getGroupOrders(from: Date, to: Date, groupOrderId: Long): HttpCall =
        call("api/balance_group_orders", RequestType.BALANCE_GROUP_ORDERS) {
            addParam("from", day(from))
            addParam("to", day(to))
            addParam("group_id", groupOrderId)
        }

    object BalanceRequests {
        /** [randId] makes a repeated withdraw recognisable as the same one. */
        @JvmStatic
        fun withdraw(sum: Int, randId: String): HttpCall = call("api/withdraw", RequestType.BALANCE_WITHDRAW, AES) {
            addParam("sum", sum)
            addParam("rand_id", randId)
        }
    }

    object TransferRequests {
        @JvmStatic
        fun transfer(amount: Int, phone: String): HttpCall = call("api/transfer", RequestType.BALANCE_TRANSFER, AES) {
            addParam("amount", amount)
            addParam("phone", phone)
        }
    }

    /**
     * Withdrawal to a named payout service ("senim": to a wallet by phone, "tinkoff": to the
     * driver's bank card); [randId] as in [BalanceRequests.withdraw].
     */
    object WithdrawRequests {
        @JvmStatic
        fun withdrawTo(method: String, sum: Int, randId: String, phone: String? = null): HttpCall =
            call("api/withdraw_to", RequestType.BALANCE_WITHDRAW_TO, AES) {
                addParam("method", method)
                addParam("sum", sum)
                addParam("rand_id", randId)
                if (!phone.isNullOrEmpty()) addParam("phone", phone)
            }
    }

    /** Topping up the balance from a bank card. */
    object Refill {
        /** The driver's saved cards: {"cards": [{"id", "title", "subtitle"}]}. */
        @JvmStatic
        fun methods(): HttpCall = call("api/refill_methods", RequestType.REFILL_METHODS)

        /** Pays [amount] from the saved card [cardId]: status, "b" (new balance), "custom_msg". */
        @JvmStatic
        fun refill(cardId: String, amount: Int): HttpCall = call("api/refill", RequestType.REFILL_BALANCE, AES) {
            addParam("card_id", cardId)
            addParam("amount", amount)
        }
    }

    /** The driver's fuel cards. */
    object FuelCards {
        /** {"cards": [{"id", "number", "balance"}], "b"}. */
        @JvmStatic
        fun list(): HttpCall = call("api/fuel_cards", RequestType.FUEL_CARDS)

        /** Moves [sum] from the balance to the card: status, "b", "card_balance"; error codes fuel_cards_*. */
        @JvmStatic
        fun refill(cardId: String, sum: Int): HttpCall = call("api/fuel_card_refill", RequestType.FUEL_CARD_REFILL, AES) {
            addParam("card_id", cardId)
            addParam("sum", sum)
        }
    }

    /** The cars of the driver and the car the driver works on. */
    object DriverCars {
        /** {"cars": [{"id", "name", "number", "type_auto", "selected" (0/1)}]}. */
        @JvmStatic
        fun list(): HttpCall = call("api/driver_cars", RequestType.DRIVER_CARS)

        /** Works on the car [carId] from now on: status, "auto_type" (its class). */
        @JvmStatic
        fun select(carId: Long): HttpCall = call("api/driver_car_select", RequestType.SELECT_DRIVER_CAR) {
            addParam("car_id", carId)
        }
    }

    /** Moving to another partner (fleet). */
    object Partners {
        /** {"partners": [{"id", "name"}]} whose name contains [query]. */
        @JvmStatic
        fun search(query: String): HttpCall = call("api/partner_search", RequestType.PARTNER_SEARCH) {
            addParam("query", query)
        }

        /** The pending request: {"request": {"partner_id", "partner_name"}} or no "request". */
        @JvmStatic
        fun activeRequest(): HttpCall = call("api/partner_change_request", RequestType.PARTNER_CHANGE_REQUEST)

        /** Asks to move to the partner [partnerId]: status; error codes as usual. */
        @JvmStatic
        fun change(partnerId: Int): HttpCall = call("api/partner_change", RequestType.PARTNER_CHANGE) {
            addParam("partner_id", partnerId)
        }
    }

    /** The driver's statistics and ratings. */
    object Statistics {
        /** The plan of the current period: {"plan": {"executed", "need", "sum"}} (no "plan": none). */
        @JvmStatic
        fun plan(): HttpCall = call("api/statistics_plan", RequestType.STATISTICS_PLAN)

        /** What counted in the rating in the week [from]..[to]: {"statistics": [{"name", "count", "points"}]}. */
        @JvmStatic
        fun week(from: Date, to: Date): HttpCall = call("api/statistics", RequestType.STATISTICS) {
            addParam("from", day(from))
            addParam("to", day(to))
        }

        /** {"history": [{"rating", "type", "date"}]}, newest first. */
        @JvmStatic
        fun ratingHistory(): HttpCall = call("api/rating_history", RequestType.RATING_HISTORY)

        /** The auto-assignment (AP) rating: {"history": [{"rating", "type", "date"}]}, newest first. */
        @JvmStatic
        fun ratingApHistory(): HttpCall = call("api/rating_ap_history", RequestType.RATING_AP_HISTORY)
    }

    /** The surveys the driver is asked to pass. */
    object Interviews {
        /** {"questions": [InterviewQuestion]} not answered yet. */
        @JvmStatic
        fun questions(): HttpCall = call("api/interviews", RequestType.INTERVIEWS)

        /** The answer to [questionId]: the picked [answers] (their texts) and/or a free [text]. */
        @JvmStatic
        fun answer(questionId: String, answers: List<String>, text: String): HttpCall =
            call("api/interview_answer", RequestType.INTERVIEW_ANSWER) {
                addParam("question_id", questionId)
                addParam("answers", org.json.JSONArray(answers).toString())
                addParam("text", text)
            }
    }

    /** Partner shops: products bought from the balance and their promo codes. */
    object PartnerShops {
        /** {"products": [PartnerProduct], "codes": [PromoCode], "min_balance"}. */
        @JvmStatic
        fun list(): HttpCall = call("api/partner_shops", RequestType.PARTNER_SHOPS)

        /** Buys [amount] of the product [productId] ([price] is its price code): status, "b", "code": PromoCode. */
        @JvmStatic
        fun buy(productId: Int, price: Int, amount: Int): HttpCall = call("api/partner_shop_buy", RequestType.PARTNER_SHOP_BUY, AES) {
            addParam("product_id", productId)
            addParam("price", price)
            addParam("amount", amount)
        }
    }

    // ------------------------------------------------------------------ orders

    object Orders {
        @JvmStatic
        val instance: Orders
            get() = this

        @JvmStatic
        fun confirm(orderId: Long, dopAddressesCount: Int, acceptOrderHash: String?, inAddress: Any?, outAddress: Any?): HttpCall =
            confirmCall("api/order_confirm", RequestType.CONFIRM_ORDER_DEFAULT, orderId, dopAddressesCount, acceptOrderHash, inAddress, outAddress)

        @JvmStatic
        fun confirmOnTomorrow(orderId: Long, dopAddressesCount: Int, acceptOrderHash: String?, inAddress: Any?, outAddress: Any?): HttpCall =
            confirmCall("api/order_confirm_tomorrow", RequestType.CONFIRM_ORDER_ON_TOMORROW, orderId, dopAddressesCount, acceptOrderHash, inAddress, outAddress)

        private fun confirmCall(path: String, type: RequestType, orderId: Long, dopAddressesCount: Int,
                                acceptOrderHash: String?, inAddress: Any?, outAddress: Any?): HttpCall =
            call(path, type) {
                addParam("order_id", orderId)
                addParam("dop_addresses_count", dopAddressesCount)
                addParam("hash", acceptOrderHash ?: "")
                addParam("in_address", inAddress?.toString() ?: "")
                addParam("out_address", outAddress?.toString() ?: "")
            }

        /** The offer of the order being confirmed ran out: the server unlocks it for others. */
        @JvmStatic
        fun timeout(): HttpCall = call("api/order_unlock", RequestType.UNLOCK_ORDER)

        /**
         * An order the driver creates himself (a client in the street): "addresses" is the JSON
         * array of the points ({address, subtitle, details, lat, lng}), the payment methods and
         * the second payment's amount, the car class and the option ids.
         */
        @JvmStatic
        fun create(addresses: String, payment: Int, payment2: Int, payment2Price: Int, typeAutoId: Int, options: String): HttpCall =
            call("api/order_create", RequestType.ORDER_CREATE) {
                addParam("addresses", addresses)
                addParam("payment_type", payment)
                addParam("payment_type_b", payment2)
                addParam("price_b", payment2Price)
                addParam("type_auto_id", typeAutoId)
                addParam("options", options)
            }

        /** New route of an order in progress ("addresses" as in [create]). */
        @JvmStatic
        fun editRoute(orderId: Long, addresses: String): HttpCall = call("api/order_edit", RequestType.ORDER_EDIT) {
            addParam("order_id", orderId)
            addParam("addresses", addresses)
        }

        /** A photo of a document the order needs (Base64 JPEG/PNG in "data"). */
        @JvmStatic
        fun uploadDocument(orderId: Long, name: String, data: String): HttpCall = call("api/order_document", RequestType.ORDER_DOCUMENT) {
            addParam("order_id", orderId)
            addParam("name", name)
            addParam("data", data)
        }

        /** The parking types of the order's city ("types") and the parkings entered so far ("parkings"). */
        @JvmStatic
        fun parkingsInfo(orderId: Long, cityId: Int): HttpCall = call("api/order_parkings_info", RequestType.ORDER_PARKINGS_INFO) {
            addParam("order_id", orderId)
            addParam("city_id", cityId)
        }

        /** The parkings paid during the order: "parkings" is a JSON array of {type, cost, note}. */
        @JvmStatic
        fun saveParkings(orderId: Long, parkings: String): HttpCall = call("api/order_parkings", RequestType.ORDER_PARKINGS) {
            addParam("order_id", orderId)
            addParam("parkings", parkings)
        }

        /** The waiting for the client of the order in progress: its free and paid minutes and the price of the paid ones. */
        @JvmStatic
        fun waiting(orderId: Long, freeMinutes: Int, paidMinutes: Int, price: Int): HttpCall = call("api/order_waiting", RequestType.ORDER_WAITING) {
            addParam("order_id", orderId)
            addParam("free_minutes", freeMinutes)
            addParam("paid_minutes", paidMinutes)
            addParam("price", price)
        }

        /** The driver's rating of the client of a closed order (1..5) with a note. */
        @JvmStatic
        fun rateClient(orderId: Long, rating: Int, note: String): HttpCall = call("api/client_rating", RequestType.RATE_CLIENT) {
            addParam("order_id", orderId)
            addParam("rating", rating)
            addParam("note", note)
        }

        /** Closes the order the driver finished: [price] is the final price he took. */
        @JvmStatic
        fun close(orderId: Long, price: Int): HttpCall = call("api/order_close", RequestType.ORDER_CLOSE) {
            addParam("order_id", orderId)
            addParam("price", price)
        }

        /** Price composition (commissions) of one order. */
        fun orderDetailsRequest(orderId: Long): HttpCall = call("api/order_details", RequestType.ORDER_DETAILS) {
            addParam("order_id", orderId)
        }
    }

    object OrderEndpoints {
        /**
         * Asks for the phones to call about the order: [toOrderOwner] true for the person who
         * placed the order, false for the passenger/recipient.
         */
        @JvmStatic
        fun requestChangeOwner(orderId: Long, toOrderOwner: Boolean): HttpCall =
            call("api/order_phones", RequestType.ORDER_CHANGE_OWNER) {
                addParam("order_id", orderId)
                addParam("owner", if (toOrderOwner) 1 else 0)
            }
    }

    object OrderCancel {
        @JvmStatic
        fun cancelOrder(orderId: Long, reason: String): HttpCall = call("api/order_cancel", RequestType.ORDER_CANCEL) {
            addParam("order_id", orderId)
            addParam("reason", reason)
        }
    }

    object OrderPayment {
        /** The QR code the client pays the order by (answer "qr": Base64 PNG, or status 2: none). */
        @JvmStatic
        fun qrCode(orderId: Long): HttpCall = call("api/order_qr", RequestType.ORDER_QR) {
            addParam("order_id", orderId)
        }

        /** A payment page for the order (answer "url"). */
        @JvmStatic
        fun payLink(orderId: Long): HttpCall = call("api/order_pay_link", RequestType.ORDER_PAY_LINK) {
            addParam("order_id", orderId)
        }

        @JvmStatic
        fun changePayment(orderId: Long, comment: String?, paymentType: PaymentMethod): HttpCall =
            call("api/order_payment", RequestType.ORDER_CHANGE_PAYMENT) {
                addParam("order_id", orderId)
                addParam("comment", comment ?: "")
                addParam("payment_type", paymentType.getId())
            }
    }

    object Pools {
        @JvmStatic
        fun ordersByCategories(categories: Array<OrderCategory>): HttpCall = call("api/pool_orders", RequestType.POOL_ORDERS) {
            addParam("categories", categories.joinToString(",") { it.toId().toString() })
        }

        /** Books a pre-order (or a checklist order) for the driver; [version] is the order's up_v. */
        @JvmStatic
        fun book(orderId: Long, version: Int): HttpCall = call("api/pool_book", RequestType.POOL_BOOK_ORDER) {
            addParam("order_id", orderId)
            addParam("up_v", version)
        }

        /** Gives a booked (or checklist) order back to the pool. */
        @JvmStatic
        fun cancelBook(orderId: Long): HttpCall = call("api/pool_book_cancel", RequestType.POOL_CANCEL_BOOK) {
            addParam("order_id", orderId)
        }

        /** Puts a pre-order on the driver's checklist. */
        @JvmStatic
        fun addToChecklist(orderId: Long): HttpCall = call("api/pool_checklist_add", RequestType.POOL_CHECKLIST_ADD) {
            addParam("order_id", orderId)
        }

        /** The driver confirms a booked order before its confirmation time runs out. */
        @JvmStatic
        fun confirmBook(orderId: Long, acceptOrderHash: String?): HttpCall = call("api/book_confirm", RequestType.BOOK_CONFIRM) {
            addParam("order_id", orderId)
            addParam("hash", acceptOrderHash ?: "")
        }

        /** The driver's acceleration (surcharge he asks on top of the order price) for a pool order. */
        @JvmStatic
        fun acceleration(orderId: Long, price: Int): HttpCall = call("api/order_acceleration", RequestType.ORDER_ACCELERATION) {
            addParam("order_id", orderId)
            addParam("price", price)
        }
    }

    object Auction {
        @JvmStatic
        val instance: Auction
            get() = this

        /** Takes the auction order at the client's price. */
        fun acceptOrder(orderId: String, price: Int, acceptOrderHash: String?): HttpCall =
            call("api/auction_accept", RequestType.TRY_GET_AUCTION_ORDER) {
                addParam("order_id", orderId)
                addParam("price", price)
                addParam("hash", acceptOrderHash ?: "")
            }

        /** The auction orders open to the driver (with his offers and their state). */
        fun orders(): HttpCall = call("api/auction_orders", RequestType.AUCTION_ORDERS)

        /** Offers the driver's own price for the auction order. */
        fun offerPrice(orderId: String, price: Int): HttpCall = call("api/auction_offer", RequestType.SET_AUCTION_ORDER_PRICE) {
            addParam("order_id", orderId)
            addParam("price", price)
        }
    }

    object Routes {
        /** A road route through the points, answered as a polyline (precision 6). */
        @JvmStatic
        fun routeRequest(points: List<GeoPoint>): HttpCall = call("api/route", RequestType.BUILD_ROUTE) {
            addParam("points", points.joinToString(";") { "${coordinate(it.latitude)},${coordinate(it.longitude)}" })
        }
    }

    // ------------------------------------------------------------------ registration

    /**
     * Registration of a new driver with a car ([CHANNEL_DRIVER]) or of a registered driver's new
     * car ([CHANNEL_AUTO]). Until the driver can log in, the phone confirmed by SMS and the code
     * stand for the login; a registered driver also sends "did".
     */
    object Registration {
        const val CHANNEL_DRIVER = 1
        const val CHANNEL_AUTO = 2

        /** The cities the service registers drivers in. */
        @JvmStatic
        fun cities(country: Country, appType: AppType): HttpCall =
            call("api/registration_cities", RequestType.REGISTRATION_CITIES) {
                addParam("country", country.code)
                addParam("app_type", appType.name)
            }

        /** Sends an SMS code to the phone; [anyway] asks for a new code though one was sent. */
        @JvmStatic
        fun requestSms(phone: String, city: Int, appType: AppType, anyway: Boolean): HttpCall =
            call("api/registration_sms", RequestType.REGISTRATION_REQUEST_SMS, AES) {
                addParam("phone", phone)
                addParam("city", city)
                addParam("app_type", appType.name)
                addParam("anyway", if (anyway) 1 else 0)
            }

        /** Checks the SMS code the phone received. */
        @JvmStatic
        fun checkSms(phone: String, code: String): HttpCall =
            call("api/registration_check_sms", RequestType.REGISTRATION_CHECK_SMS, AES) {
                addParam("phone", phone)
                addParam("code", code)
            }

        /** The state of the application and what its form must ask. */
        @JvmStatic
        fun status(channel: Int, phone: String, code: String, city: Int, appType: AppType): HttpCall =
            call("api/registration_status", RequestType.REGISTRATION_STATUS, AES) {
                addParam("channel", channel)
                addParam("phone", phone)
                addParam("code", code)
                addParam("city", city)
                addParam("app_type", appType.name)
            }

        /** Sends the filled-in form ([RegistrationForm2.toJsonArray]). */
        @JvmStatic
        fun send(channel: Int, phone: String, code: String, city: Int, appType: AppType, fields: org.json.JSONArray): HttpCall =
            call("api/registration_send", RequestType.REGISTRATION_SEND_APPLICATION, AES) {
                addParam("channel", channel)
                addParam("phone", phone)
                addParam("code", code)
                addParam("city", city)
                addParam("app_type", appType.name)
                addParam("fields", fields.toString())
            }
    }

    // ------------------------------------------------------------------ settings

    object GeozoneRequest {
        @JvmStatic
        fun create(mode: GeozoneManager.GeozoneMode, geoJson: String): HttpCall = call("api/geozone", RequestType.SET_GEOZONE_AREA) {
            addParam("mode", mode.getMode())
            addParam("area", geoJson)
        }
    }

    object TaxiReservation {
        @JvmStatic
        fun startRequest(): HttpCall = getOrder()

        @JvmStatic
        fun getOrder(): HttpCall = call("api/book_application", RequestType.GET_BOOK_APPLICATION)

        /**
         * Books a future order near the point: [date] day and time, time accuracy in minutes,
         * radius in metres, and the optional window (hhmm) in which no offers are sent.
         */
        @JvmStatic
        fun setOrder(date: Calendar, accuracy: Int, radius: Int, notifyFrom: RoutePoint?, notifyTo: RoutePoint?,
                     latitude: Double, longitude: Double): HttpCall =
            call("api/book_application_set", RequestType.SET_BOOK_APPLICATION) {
                addParam("b_date", day(date.time))
                addParam("b_time", date.get(Calendar.HOUR_OF_DAY) * 100 + date.get(Calendar.MINUTE))
                addParam("b_acc", accuracy)
                addParam("b_rad", radius)
                addParam("db_from", notifyFrom?.value())
                addParam("db_to", notifyTo?.value())
                addParam("b_x", coordinate(latitude))
                addParam("b_y", coordinate(longitude))
            }
    }

    object TomorrowOrder {
        @JvmStatic
        fun startRequest(): HttpCall = getOrder()

        @JvmStatic
        fun getOrder(): HttpCall = call("api/tomorrow_order", RequestType.GRUZ_GET_ORDER_ON_TOMORROW)

        @JvmStatic
        fun setOrder(radius: Int, driverLoader: Boolean, loadersCount: Int, latitude: Double, longitude: Double): HttpCall =
            call("api/tomorrow_order_set", RequestType.GRUZ_SET_ORDER_ON_TOMORROW) {
                addParam("radius", radius)
                addParam("driver_loader", if (driverLoader) 1 else 0)
                addParam("loaders_count", loadersCount)
                addParam("lat", coordinate(latitude))
                addParam("lon", coordinate(longitude))
            }
    }

    /** Order-selection settings of the cargo mode. */
    object selectionSettings {
        object request {
            @JvmStatic
            fun load(): HttpCall = call("api/selection_settings", RequestType.GET_SELECTION_SETTINGS)

            @JvmStatic
            fun save(body: SelectionSettingsBody, radius: Int, driverLoader: Boolean, driverHelp: Boolean,
                     loadersCount: Int): HttpCall =
                call("api/selection_settings_set", RequestType.SET_SELECTION_SETTINGS) {
                    addParam("settings", body.toString())
                    addParam("radius", radius)
                    addParam("gruz_driver_loader", if (driverLoader) 1 else 0)
                    addParam("gruz_driver_help", if (driverHelp) 1 else 0)
                    addParam("gruz_loaders_count", loadersCount)
                }
        }
    }

    /** Order-selection settings of the taxi mode. */
    object taxi {
        object settings {
            @JvmStatic
            fun fetch(): HttpCall = call("api/selection_settings", RequestType.GET_SELECTION_SETTINGS)

            /** [radius] -1 keeps the server's radius. */
            @JvmStatic
            fun save(encodedSettings: String, radius: Int, updated: Boolean): HttpCall =
                call("api/selection_settings_set", RequestType.SET_SELECTION_SETTINGS) {
                    addParam("settings", encodedSettings)
                    addParam("radius", radius)
                    addParam("updated", if (updated) 1 else 0)
                }
        }
    }

    /** Addresses of the city: typed street and house, or the address at a point of the map. */
    object Addresses {
        /** Streets matching [street] (house empty) or the houses matching [house] on them. */
        @JvmStatic
        fun search(street: String, house: String): HttpCall = call("api/address_search", RequestType.ADDRESS_SEARCH) {
            addParam("street", street)
            addParam("house", house)
        }

        /** The address nearest to the point (none when nothing is close). */
        @JvmStatic
        fun byPoint(latitude: Double, longitude: Double): HttpCall = call("api/address_by_point", RequestType.ADDRESS_BY_POINT) {
            addParam("lat", coordinate(latitude))
            addParam("lon", coordinate(longitude))
        }
    }

    // ------------------------------------------------------------------ car inspection, league, paid shifts

    object AutoInspection {
        /** The inspection state and the photos it needs. */
        @JvmStatic
        fun info(): HttpCall = call("api/auto_inspection", RequestType.AUTO_INSPECTION_INFO)

        /** The photos taken: JSON text [{"name", "data" (Base64 of the JPEG)}]. */
        @JvmStatic
        fun send(photos: String): HttpCall = call("api/auto_inspection_send", RequestType.AUTO_INSPECTION_SEND) {
            addParam("photos", photos)
        }
    }

    object League {
        @JvmStatic
        fun info(): HttpCall = call("api/league", RequestType.LEAGUE_INFO)

        /** Activates the feature [featureId], paid with league points. */
        @JvmStatic
        fun buyFeature(featureId: String): HttpCall = call("api/league_feature_buy", RequestType.LEAGUE_FEATURE_BUY) {
            addParam("feature_id", featureId)
        }

        @JvmStatic
        fun deleteFeature(featureId: String): HttpCall = call("api/league_feature_delete", RequestType.LEAGUE_FEATURE_DELETE) {
            addParam("feature_id", featureId)
        }
    }

    object PaidShifts {
        /** Bought shifts and offers; [specialRates] adds the shifts paid with league points. */
        @JvmStatic
        fun list(specialRates: Boolean): HttpCall = call("api/paid_shifts", RequestType.PAID_SHIFTS) {
            addParam("srates", if (specialRates) 1 else 0)
        }

        /** Buys the shift [shiftId]; [day] (1 = Monday) for a shift sold by weekday. */
        @JvmStatic
        fun buy(shiftId: Long, day: Int?): HttpCall = call("api/paid_shift_buy", RequestType.PAID_SHIFT_BUY) {
            addParam("shift_id", shiftId)
            addParam("day", day)
        }
    }

    // ------------------------------------------------------------------ support

    object Pult {
        @JvmStatic
        fun phonesDepartments(): HttpCall = call("api/phones_departments", RequestType.PULT_GET_PHONES_DEPARTMENTS)
    }

    object Review {
        @JvmStatic
        fun create(text: String): HttpCall = call("api/review", RequestType.SEND_REVIEW) {
            addParam("text", text)
        }

        /** The driver's rating of his partner (franchise), 1..5, with a note. */
        @JvmStatic
        fun rateFranch(rating: Int, note: String): HttpCall = call("api/franch_rating", RequestType.RATE_FRANCH) {
            addParam("rating", rating)
            addParam("note", note)
        }
    }

    /**
     * The driver's photo, loaded as an image (not through [RequestExecutor]).
     */
    object Images {
        enum class ImageSize(val code: String) {
            SMALL("small"),
            MEDIUM("medium"),
            LARGE("large");

            companion object {
                @JvmStatic
                fun getUrl(context: Context, size: ImageSize): String = imageUrl(context, size)
            }
        }

        @JvmStatic
        fun imageUrl(context: Context, size: ImageSize): String {
            val density = context.resources.displayMetrics.density
            return url("api/driver_photo") + "?did=" + ConfigStringReader.UrlEncoder.encode(AccountManager.driverId) +
                    "&size=" + size.code + "&density=" + String.format(Locale.US, "%.1f", density)
        }
    }
}
