package unnamed

import android.graphics.BitmapFactory
import android.util.Base64
import java.io.File
import java.io.IOException
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.seltetia.android.pult.mvp.presenter.BalancePresenter

/**
 * Turns the server's JSON answers into the result types the screens check with `is`
 * ([parseResponse], one rule per [RequestType]) and reads the shared parts of answers (phones,
 * orders, balance operations, chat messages, the remote config).
 *
 * Every answer carries "status" (1 = success; the config answer uses "sts" = 178 instead). A failed
 * answer carries "error", a list of error codes (the lower-case names of the [ErrorCatalog]
 * entries, e.g. "driver_bank_data_invalid"), and/or "custom_msg", a text to show; it becomes an
 * [ErrorResponse] holding the catalogue entry of the first known code, else the custom text, else
 * the generic error 100. The stand-in server's module of each call (stubs/server/README.md) sends
 * the fields read here.
 */
object ResponseParser {

    @JvmStatic
    val instance: ResponseParser
        get() = this

    private const val LOG_TAG = "Parser"

    /**
     * Answer statuses of the login steps (ENTER, REQUEST_ACTIVATION_CODE, ACTIVATE_PULT).
     */
    const val LOGIN_OK = 1
    const val LOGIN_ACTIVATION_REQUIRED = 2
    const val LOGIN_RESUBMIT = 3
    const val LOGIN_CONFIRM_POLICY = 4
    const val LOGIN_OPEN_URL = 5
    const val LOGIN_UNKNOWN_USER = 6
    const val LOGIN_WAIT = 7
    const val LOGIN_BLOCKED = -1

    /** Answer statuses of CONFIRM_POLICY. */
    const val SMS_CONFIRM_OK = 1
    const val SMS_SENT = 2
    const val SMS_SEND_WAIT = 3
    const val SMS_INCORRECT_CODE = 4

    /** Answer statuses of the order confirmation. */
    const val CONFIRM_OK = 1
    const val CONFIRM_ORDER_NOT_FOUND = 2
    const val CONFIRM_ALREADY_TAKEN = 3
    const val CONFIRM_NEED_UPDATE = 4
    const val CONFIRM_HASH_INCORRECT = 5

    // ------------------------------------------------------------------ results by request type

    /**
     * The typed result of an answer to a request of [type]. Malformed answers give an
     * [ErrorResponse] with the "cannot load data" error.
     */
    @JvmStatic
    fun parseResponse(type: RequestType, json: JSONObject): StatusResponse {
        val status = json.optInt("status", 0)
        return try {
            when (type) {
                RequestType.ENTER,
                RequestType.REQUEST_ACTIVATION_CODE,
                RequestType.ACTIVATE_PULT -> parseLogin(type, json, status)
                RequestType.CONFIRM_POLICY -> parseSmsCode(json, status)
                RequestType.REGISTRATION_REQUEST_SMS,
                RequestType.REGISTRATION_CHECK_SMS -> if (status > 0) JsonResult(json, status) else error(json)
                RequestType.DRIVER_INFO -> if (status == 1) parseDriverInfo(json) else error(json)
                RequestType.REQUEST_SHOW_BALANCE -> if (status == 1) {
                    ShowBalanceEvent(storeBalance(json), status)
                } else error(json)
                RequestType.GET_DRIVER_BALANCE -> if (status == 1) {
                    DriverBalance(storeBalance(json))
                } else error(json)
                RequestType.GET_PRIORITY_DATA -> if (status == 1) parsePriorityData(json) else error(json)
                RequestType.BALANCE_DETAILING,
                RequestType.BALANCE_DETAILING_ORDERS -> if (status == 1) {
                    ClusteredData(parse(json), operations(json.optJSONArray("grouped")), status)
                } else error(json)
                RequestType.BALANCE_GROUP_ORDERS -> if (status == 1) {
                    BalanceGroupOrdersResponse(parse(json), status)
                } else error(json)
                RequestType.CONFIRM_ORDER_DEFAULT,
                RequestType.CONFIRM_ORDER_ON_TOMORROW -> parseOrderConfirm(json, status)
                RequestType.ORDER_DETAILS -> if (status == 1) parseCalculation(json) else error(json)
                RequestType.TRY_GET_AUCTION_ORDER -> parseAuctionTake(json, status)
                RequestType.GET_SELECTION_SETTINGS -> if (status == 1) parseSettings(json) else error(json)
                RequestType.SET_SELECTION_SETTINGS -> if (status == 1) SaveSettingsResult(status) else error(json)
                RequestType.GET_BOOK_APPLICATION -> when (status) {
                    1 -> JsonResult(json, status)
                    2 -> StatusEvent(status)
                    else -> error(json)
                }
                RequestType.GRUZ_GET_ORDER_ON_TOMORROW -> if (status == 1) parseTomorrowOrder(json) else error(json)
                RequestType.GRUZ_SET_ORDER_ON_TOMORROW -> if (status == 1) StatusException(status) else error(json)
                RequestType.INC_COEFFICIENTS -> if (status == 1) parseCoefficients(json) else error(json)
                RequestType.SET_BOOK_APPLICATION,
                RequestType.SET_AUCTION_ORDER_PRICE,
                RequestType.SET_GEOZONE_AREA,
                RequestType.UNLOCK_ORDER,
                RequestType.LOGOUT,
                RequestType.OPEN_SHIFT,
                RequestType.DRIVER_STATUS_DISABLE,
                RequestType.ORDER_CHANGE_PAYMENT,
                RequestType.SEND_REVIEW,
                RequestType.SEND_SUPPORT_MESSAGE -> if (status == 1) SuccessResponse(status) else error(json)
                RequestType.ORDER_CANCEL -> if (status == 1) parseOrderCancel(json, status) else error(json)
                else -> if (status == 1) JsonResult(json, status) else error(json)
            }
        } catch (e: JSONException) {
            Logger.log(LOG_TAG, "$type malformed answer: ${e.message}")
            ErrorResponse(ErrorCatalog.CANNOT_LOAD_DATA, status)
        } catch (e: IllegalArgumentException) {
            Logger.log(LOG_TAG, "$type malformed answer: ${e.message}")
            ErrorResponse(ErrorCatalog.CANNOT_LOAD_DATA, status)
        }
    }

    // ------------------------------------------------------------------ errors

    private val catalogByCode: Map<String, ErrorCatalog.ErrorInfo> by lazy {
        val map = HashMap<String, ErrorCatalog.ErrorInfo>()
        for (field in ErrorCatalog::class.java.declaredFields) {
            if (field.type != ErrorCatalog.ErrorInfo::class.java) continue
            try {
                field.isAccessible = true
                (field.get(ErrorCatalog) as? ErrorCatalog.ErrorInfo)?.let { map.putIfAbsent(errorCode(field.name), it) }
            } catch (e: IllegalAccessException) {
                Logger.log(LOG_TAG, "catalogue field ${field.name} unreadable")
            }
        }
        map
    }

    /**
     * The server code of a catalogue entry: its name in lower snake case ("TRY_LATER" and
     * "tryLater" both give "try_later").
     */
    private fun errorCode(name: String): String =
        name.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()

    /**
     * The codes of the answer's "error" list, in order; empty when there is none.
     */
    @JvmStatic
    fun errorCodes(json: JSONObject): List<String> {
        val array = json.optJSONArray("error") ?: return emptyList()
        return (0 until array.length()).map { array.optString(it) }.filter { it.isNotEmpty() }
    }

    /**
     * The catalogue error of a failed answer: the entry of its first known code, else its
     * "custom_msg" as a custom error, else the generic error 100.
     */
    @JvmStatic
    fun errorInfo(json: JSONObject): ErrorCatalog.ErrorInfo {
        for (code in errorCodes(json)) {
            catalogByCode[errorCode(code)]?.let { return it }
        }
        val message = json.optString("custom_msg")
        return if (message.isNotEmpty()) {
            ErrorCatalog.withCustomMessage(ErrorCatalog.ERROR_CODE_100, message)
        } else {
            ErrorCatalog.ERROR_CODE_100
        }
    }

    private fun error(json: JSONObject): ErrorResponse = ErrorResponse(errorInfo(json), json.optInt("status", 0))

    // ------------------------------------------------------------------ login

    private fun parseLogin(type: RequestType, json: JSONObject, status: Int): StatusResponse = when (status) {
        LOGIN_OK -> if (type == RequestType.ENTER) {
            JsonResponse(json, status)
        } else {
            storeLogin(json)
            LoginResponse(json, status)
        }
        LOGIN_ACTIVATION_REQUIRED -> ActivationRequiredResponse(json, status)
        LOGIN_RESUBMIT -> ResubmitResponse(status)
        LOGIN_CONFIRM_POLICY -> {
            val text = json.optString("custom_msg")
            TextErrorResponse(TextError(text, ErrorCatalog.withCustomMessage(ErrorCatalog.ERROR_CODE_100, text), status), status)
        }
        LOGIN_OPEN_URL -> OpenUrlResponse(json.optString("url"), json.optString("title"), status)
        LOGIN_UNKNOWN_USER -> RetryableStatus(status)
        LOGIN_WAIT -> StatusOnlyResponse(status)
        LOGIN_BLOCKED -> {
            val text = json.optString("custom_msg")
            TextError(text, ErrorCatalog.withCustomMessage(ErrorCatalog.ERROR_CODE_118, text), status)
        }
        else -> error(json)
    }

    /**
     * Keeps the driver data of a successful login where the app reads it (AccountManager).
     */
    private fun storeLogin(json: JSONObject) {
        if (json.has("driver_id")) Preferences.putString("DRIVER_ID", json.optString("driver_id"))
        if (json.has("city")) Preferences.putString("DRIVER_CITY", json.optString("city"))
        if (json.has("app_type")) Preferences.putString("APP_TYPE", json.optString("app_type"))
        if (json.has("driver_type")) Preferences.putInt("DRIVER_TYPE", json.optInt("driver_type", 1))
        if (json.has("auto_type")) Preferences.putInt("DRIVER_AUTO_TYPE", json.optInt("auto_type", -1))
        if (json.has("name")) Preferences.putString("DRIVER_FULL_NAME", json.optString("name"))
        if (json.has("b")) AccountManager.BalanceHolder.balance = json.optInt("b")
    }

    private fun parseSmsCode(json: JSONObject, status: Int): StatusResponse = when (status) {
        SMS_CONFIRM_OK -> SmsCodeResult(SmsCodeResult.SmsCodeStatus.CONFIRM_OK, json, status)
        SMS_SENT -> SmsCodeResult(SmsCodeResult.SmsCodeStatus.SMS_SENT, json, status)
        SMS_SEND_WAIT -> SmsCodeResult(SmsCodeResult.SmsCodeStatus.SMS_SEND_WAIT, json, status)
        SMS_INCORRECT_CODE -> SmsCodeResult(SmsCodeResult.SmsCodeStatus.INCORRECT_CODE, json, status)
        else -> error(json)
    }

    // ------------------------------------------------------------------ registration

    /** Answer statuses of the registration SMS requests. */
    const val REG_SMS_CONFIRMED = 1
    const val REG_SMS_SENT = 2
    const val REG_SMS_ALREADY_SENT = 3
    const val REG_SMS_INCORRECT_CODE = 4
    const val REG_SMS_CODE_EXPIRED = 5

    /** The registration cities of an answer: "cities": [{"id", "name"}], as (id, name). */
    @JvmStatic
    fun parseRegistrationCities(json: JSONObject): List<Pair<Int, String>> {
        val cities = json.optJSONArray("cities") ?: return emptyList()
        return (0 until cities.length()).map {
            val city = cities.getJSONObject(it)
            Pair(city.getInt("id"), city.getString("name"))
        }
    }

    /**
     * An application state answer: "state" (new, on_review, need_fixing, accepted, declined),
     * "message" (a text for the driver), "known" (ids of the fields the server already holds, so
     * the form does not ask them again), "lists"
     * ({"<field id>": [[label, value], ...]}, the choices of select fields) and "invalid"
     * ({"<field id>": "what to correct"}).
     */
    @JvmStatic
    fun parseRegistrationStatus(json: JSONObject, channel: Int): RegistrationStatusModel {
        val model = RegistrationStatusModel(channel)
        model.statusText = json.optString("state", "")
        model.detail = json.optString("message", "")
        json.optJSONArray("known")?.let { ids ->
            for (i in 0 until ids.length()) model.activeIds.add(ids.getInt(i))
        }
        json.optJSONObject("lists")?.let { lists ->
            for (key in lists.keys()) {
                val entries = lists.getJSONArray(key)
                model.groups[key.toInt()] = (0 until entries.length()).mapTo(ArrayList()) {
                    val entry = entries.getJSONArray(it)
                    Pair(entry.getString(0), entry.getString(1))
                }
            }
        }
        json.optJSONObject("invalid")?.let { invalid ->
            for (key in invalid.keys()) model.labels[key.toInt()] = invalid.getString(key)
        }
        return model
    }

    // ------------------------------------------------------------------ driver and balance

    /**
     * The balance ("b") of the answer, also kept as the driver's current balance.
     */
    private fun storeBalance(json: JSONObject): Int {
        val balance = json.getInt("b")
        AccountManager.BalanceHolder.balance = balance
        return balance
    }

    private fun parseDriverInfo(json: JSONObject): StatusResponse {
        // The driver's state block (work status, ...) comes with it: DriverStatusHolder.refresh.
        json.optJSONObject("state")?.let { DriverStatusHolder.update(it) }
        val driver = json.getJSONObject("driver")
        return DriverInfo.fromJson(driver)
    }

    private fun parsePriorityData(json: JSONObject): StatusResponse {
        val remaining = json.getInt("remaining_points")
        val used = json.getInt("used_points")
        Preferences.savePriorityData(remaining, used)
        return PriorityData(remaining, used)
    }

    /**
     * The balance operations of the answer's "all" list.
     */
    @JvmStatic
    fun parse(json: JSONObject): List<BalanceOperation> = operations(json.optJSONArray("all"))

    private fun operations(array: JSONArray?): List<BalanceOperation> {
        if (array == null) return emptyList()
        val result = ArrayList<BalanceOperation>(array.length())
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            val amount = item.getInt("amount")
            val date = Calendar.getInstance(Session.timeZone())
            date.time = ServerDates.parseMoment(item.optString("date")) ?: continue
            val type = BalancePresenter.BalanceFilter.values().firstOrNull {
                it.name.equals(item.optString("type"), ignoreCase = true) && it != BalancePresenter.BalanceFilter.DEFAULT
            } ?: if (amount >= 0) BalancePresenter.BalanceFilter.REFILL else BalancePresenter.BalanceFilter.WRITE_OFF
            val newBalance = item.optInt("balance")
            val prevBalance = item.optInt("prev_balance", newBalance - amount)
            // The kind of operation follows from its fields: a group of an order's operations
            // ("children"), a cargo order ("status_flags"/"services"), a taxi order ("order_id"),
            // a refill or write-off with a "note", or a plain change of the balance.
            result.add(when {
                item.has("children") -> OperationGroup(type, date, item.optString("title"), operations(item.optJSONArray("children")))
                item.has("status_flags") || item.has("services") -> OrderStatusItem.fromJson(item)
                item.has("order_id") -> OrderBalanceItem.fromJson(item)
                item.has("note") -> BalanceOperation2(type, date, amount, newBalance, prevBalance, item.optString("note"))
                else -> BalanceOperation(type, date, amount, newBalance, prevBalance)
            })
        }
        return result
    }

    // ------------------------------------------------------------------ orders

    private fun parseOrderCancel(json: JSONObject, status: Int): StatusResponse {
        // The order in progress is gone: the driver's new state block comes with the answer.
        json.optJSONObject("state")?.let { DriverStatusHolder.update(it) }
        return SuccessResponse(status)
    }

    private fun parseOrderConfirm(json: JSONObject, status: Int): StatusResponse {
        // A confirmed order comes with the driver's new state block (not arrived yet).
        json.optJSONObject("state")?.let { DriverStatusHolder.update(it) }
        val result = when (status) {
            CONFIRM_OK -> OrderConfirmResponse.ConfirmResult.CONFIRMED
            CONFIRM_ORDER_NOT_FOUND -> OrderConfirmResponse.ConfirmResult.ORDER_NOT_FOUND
            CONFIRM_ALREADY_TAKEN -> OrderConfirmResponse.ConfirmResult.ORDER_ALREADY_TAKEN
            CONFIRM_NEED_UPDATE -> OrderConfirmResponse.ConfirmResult.NEED_UPDATE_ORDER
            CONFIRM_HASH_INCORRECT -> OrderConfirmResponse.ConfirmResult.ORDER_HASH_INCORRECT
            else -> return error(json)
        }
        return OrderConfirmResponse(result, json, status).apply {
            // ORDER_NOT_FOUND may come with the next order offered instead ("new_order").
            assignedDriver = json.optJSONObject("new_order")?.let { OrderToConfirmModel.fromJson(it) }
        }
    }

    private fun parseCalculation(json: JSONObject): StatusResponse {
        val procs = json.getJSONObject("commissions")
        return CalculationResponse(
            Commissions(
                procs.optDouble("franch", 0.0),
                procs.optDouble("rate", 0.0),
                procs.optDouble("coeff", 0.0),
                procs.optDouble("geo", 0.0),
                procs.optDouble("opts", 0.0),
                procs.optDouble("payment", 0.0),
                procs.optDouble("experience", 0.0),
                procs.optDouble("ap_rate", 0.0),
                procs.optDouble("service", 0.0),
                procs.optInt("fix_ap_rate", 0),
                procs.optInt("service_fix", 0),
                procs.optDouble("pool_franch", 0.0),
                procs.optInt("pool_franch_fix", 0),
                procs.optJSONObject("badge")?.let { Order.DynamicPercent.fromJson(it) }
            ),
            json.optInt("status")
        )
    }

    private fun parseAuctionTake(json: JSONObject, status: Int): StatusResponse {
        if (status == 1 || status == 8) return AuctionOrderResult(status)
        if (errorCodes(json).any { catalogByCode.containsKey(errorCode(it)) }) return error(json)
        val message = json.optString("custom_msg")
        return if (message.isNotEmpty()) MessageApiException(message, status) else AuctionOrderResult(status)
    }

    /**
     * The orders of the answer's "orders" list (fields as Order.fromJson reads them); with
     * [sortByTime] they come earliest order time first. Orders that cannot be read are left out.
     */
    @JvmStatic
    fun parseOrders(json: JSONObject, sortByTime: Boolean): ArrayList<Order> {
        val array = json.optJSONArray("orders") ?: return ArrayList()
        val result = ArrayList<Order>(array.length())
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            try {
                result.add(Order.fromJson(item))
            } catch (e: JSONException) {
                Logger.log(LOG_TAG, "order $i unreadable: ${e.message}")
            }
        }
        if (sortByTime) {
            result.sortBy { it.getTime().timeInMillis }
        }
        return result
    }

    /**
     * The phones of the answer's "phones" list ({"phone", "name", "is_client"}).
     */
    @JvmStatic
    fun parsePhones(json: JSONObject): List<PhoneNumberModel> {
        val array = json.optJSONArray("phones") ?: return emptyList()
        val result = ArrayList<PhoneNumberModel>(array.length())
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val phone = item.optString("phone")
            if (phone.isEmpty()) continue
            result.add(PhoneNumberModel(phone, item.optString("name"), item.optInt("is_client") == 1 || item.optBoolean("is_client")))
        }
        return result
    }

    // ------------------------------------------------------------------ settings

    private fun parseSettings(json: JSONObject): StatusResponse {
        val s = json.getJSONObject("settings")
        val classes = ArrayList<CalculationSettings.ClassOption>()
        s.optJSONArray("classes")?.let { array ->
            for (i in 0 until array.length()) {
                val c = array.getJSONObject(i)
                val required = ArrayList<OptionItem>()
                c.optJSONArray("req_opts")?.let { req ->
                    for (j in 0 until req.length()) {
                        required.add(OptionItem.fromJson(req.getJSONObject(j)))
                    }
                }
                classes.add(
                    CalculationSettings.ClassOption(
                        c.getInt("id"), c.optString("name"), flag(c, "is_checked"), required,
                        flag(c, "is_editable", true), flag(c, "forwarded")
                    )
                )
            }
        }
        val options = ArrayList<CalculationSettings.ServiceOption>()
        s.optJSONArray("options")?.let { array ->
            for (i in 0 until array.length()) {
                val o = array.getJSONObject(i)
                options.add(
                    CalculationSettings.ServiceOption(
                        o.getString("uniq_name"), o.optInt("opt_id"), o.optString("name"),
                        flag(o, "is_checked"), flag(o, "is_editable", true), flag(o, "available", true)
                    )
                )
            }
        }
        val states = LinkedHashMap<String, Boolean>()
        s.optJSONObject("current_options_states")?.let { map ->
            for (key in map.keys()) states[key] = flag(map, key)
        }
        val settings = CalculationSettings(
            s.optInt("radius_meters"),
            s.optInt("radius_tm_meters"),
            flag(s, "radius_selection_enabled"),
            classes,
            options,
            states,
            s.optInt("only_this_class_id"),
            flag(s, "gruz_driver_loader"),
            flag(s, "gruz_driver_help"),
            s.optInt("gruz_loaders_count")
        )
        return SettingsResult(settings, json.optInt("auto_id", AccountManager.driverAutoType), json.optInt("status"))
    }

    private fun parseTomorrowOrder(json: JSONObject): StatusResponse {
        val status = json.optInt("status")
        if (!json.has("lat") || !json.has("lon")) return StatusOnlyResponse(status)
        return ZoneLoadersState(
            GeoPoint(json.getDouble("lat"), json.getDouble("lon")),
            json.optInt("radius"),
            json.optInt("loaders_count"),
            flag(json, "driver_loader"),
            status
        )
    }

    private fun parseCoefficients(json: JSONObject): StatusResponse = CoefficientsResponse(
        json.optString("run_key").takeIf { it.isNotEmpty() },
        json.optString("data").takeIf { it.isNotEmpty() },
        json.optInt("type_id", -1),
        json.optDouble("coefficient", 0.0),
        json.optLong("timestamp"),
        json.optInt("selected_truck_id"),
        json.optInt("status")
    )

    // ------------------------------------------------------------------ config

    /**
     * The motivation programmes of the config answer: {"motivation": {"working": [...],
     * "all": [...]}}. The whole answer is applied to AppConfig first (features, driver switches,
     * the other keys AppConfig.update knows).
     */
    fun parseConfigResponse(json: JSONObject): AppConfigCache.Snapshot {
        AppConfig.update(json)
        val motivation = json.optJSONObject("motivation")
        return AppConfigCache.Snapshot(
            motivationItems(motivation?.optJSONArray("working")),
            motivationItems(motivation?.optJSONArray("all"))
        )
    }

    private fun motivationItems(array: JSONArray?): List<MotivationItem> {
        if (array == null) return emptyList()
        val result = ArrayList<MotivationItem>(array.length())
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            try {
                result.add(MotivationItem.fromJson(item))
            } catch (e: JSONException) {
                Logger.log(LOG_TAG, "motivation item $i unreadable: ${e.message}")
            }
        }
        return result
    }

    // ------------------------------------------------------------------ geo

    /**
     * A GeoJSON polygon of the points, closed (the first point repeated at the end), coordinates
     * as [longitude, latitude].
     */
    @JvmStatic
    fun toGeoJson(points: List<GeoPoint>): String {
        val ring = JSONArray()
        for (p in points) ring.put(JSONArray().put(p.longitude).put(p.latitude))
        if (points.isNotEmpty() && points.first() != points.last()) {
            ring.put(JSONArray().put(points.first().longitude).put(points.first().latitude))
        }
        return JSONObject()
            .put("type", "Polygon")
            .put("coordinates", JSONArray().put(ring))
            .toString()
    }

    // ------------------------------------------------------------------ chat

    /**
     * The messages of a chat answer: {"msgs": [{"id", "type", "data", "date", "from"}]}; a
     * message whose "from" is [userId] is the driver's own. Messages that cannot be shown (an
     * unreadable location or image) are left out.
     */
    fun parseMessages(userId: Any?, json: JSONObject): List<ChatMessage> {
        val array = json.optJSONArray("msgs") ?: return emptyList()
        val own = userId?.toString()
        val result = ArrayList<ChatMessage>(array.length())
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val date = Calendar.getInstance(Session.timeZone())
            date.time = ServerDates.parseMoment(item.optString("date")) ?: date.time
            val role = if (own != null && item.optString("from") == own) ChatMessage.Role.DRIVER else ChatMessage.Role.CLIENT
            message(
                item.optLong("id"),
                ChatMessage.ContentType.fromType(item.optInt("type")),
                item.optString("data"),
                date,
                role
            )?.let { result.add(it) }
        }
        return result
    }

    /**
     * The message of a chat push (always from the other side, received now).
     */
    fun parseMessage(item: ChatItem): ChatMessage? =
        message(item.id, item.type, item.data, Session.currentCalendar(), ChatMessage.Role.CLIENT)

    private fun message(id: Long, type: ChatMessage.ContentType, data: String, date: Calendar, role: ChatMessage.Role): ChatMessage? =
        when (type) {
            ChatMessage.ContentType.TEXT ->
                OutgoingChatMessage(data, id, date, type, role, ChatMessage.Status2.SENT)
            ChatMessage.ContentType.GEO -> {
                val parts = data.split(",")
                val lat = parts.getOrNull(0)?.trim()?.toDoubleOrNull()
                val lon = parts.getOrNull(1)?.trim()?.toDoubleOrNull()
                if (lat == null || lon == null) null
                else ChatTextMessage(GeoPoint(lat, lon), id, date, type, role, ChatMessage.Status2.SENT)
            }
            ChatMessage.ContentType.IMG -> {
                val bytes = try {
                    Base64.decode(data, Base64.DEFAULT)
                } catch (e: IllegalArgumentException) {
                    null
                }
                val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                val file = bytes?.let { saveImage(id, it) }
                if (bitmap == null || file == null) null
                else ChatImageMessage(bitmap, file, id, date, type, role, ChatMessage.Status2.SENT)
            }
        }

    /**
     * Keeps a received chat image in a temporary file (the app's cache directory on a device), so
     * it can be opened full size; null when it cannot be written.
     */
    private fun saveImage(id: Long, bytes: ByteArray): File? = try {
        File.createTempFile("chat_${id}_", ".img").apply {
            writeBytes(bytes)
            deleteOnExit()
        }
    } catch (e: IOException) {
        Logger.log(LOG_TAG, "chat image $id not saved: ${e.message}")
        null
    }

    private fun flag(json: JSONObject, name: String, default: Boolean = false): Boolean {
        if (!json.has(name)) return default
        return when (val value = json.opt(name)) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> value == "1" || value.equals("true", ignoreCase = true)
            else -> default
        }
    }
}
