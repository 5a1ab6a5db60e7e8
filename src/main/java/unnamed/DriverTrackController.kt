package unnamed

import org.json.JSONArray
import org.json.JSONObject
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.helper.LocationHelper
import java.util.concurrent.TimeUnit

object DriverTrackController {

    private val TAG = "DriverTrackController"
    /**
     * Кэш: {orderId: List<point_index:point_location>}
     */
    private val crossedPointsCache = HashMap<Long, ArrayList<Pair<Int, GeoPoint>>>()
    /**
     * -1 means no update yet. While lastPoint is null, the first fix always passes the throttle.
     */
    private var lastUpdateMillis = -1L
    private var lastPoint: GeoPoint? = null
    private val distanceThreshold: Double
        get() {
            val rigth = AppConfig.vehicleType == VehicleType.GRUZ
                        || AppConfig.vehicleType == VehicleType.TOW_TRUCK
            return if (rigth) {
                0.35 // 350 метров для газельки
            } else {
                0.2 // 200 метров для всего остального
            }
        }

    fun onLocationChanged() {
        val prev = lastPoint
        val current = LocationHelper.lastLocation()?.toGeoPoint()
        if (current != null) {
            if (prev != null) {
                // Despite the name, this is true when the driver moved over 25 m (0.025 km) or 15
                // s have passed. Otherwise the fix is ignored. abs covers a clock that moved
                // backwards.
                val isCloseEnough = //Если проехали 25 метров
                    GeoUtils.distanceKm(current, prev) > 0.025 ||
                    //Или если обновление в чём-то новом было более 15 секунд назад
                    Math.abs(System.currentTimeMillis() - lastUpdateMillis) >
                    TimeUnit.SECONDS.toMillis(15L)
                if (!isCloseEnough) return
            }
            // Updated before the order check, so throttling applies even when there is no current
            // order.
            lastPoint = current
            lastUpdateMillis = System.currentTimeMillis()
            val order = OrderHolder.currentOrder() ?: return
            // Loaded from storage once per order id, after which memory is authoritative.
            if (!crossedPointsCache.containsKey(order.id)) {
                crossedPointsCache[order.id] = restorePoints(order.id)
            }
            val orderPointsCache = crossedPointsCache[order.id]
            order.points.forEachIndexed { index, point ->
                val pictogramInfo = point.location ?: return@forEachIndexed
                if (GeoUtils.distanceKm(current, pictogramInfo) <= distanceThreshold) {//Логгируемся если находимся рядом
                    // Points are marked strictly in order: index i only after i-1 is marked, and
                    // index 0 needs no predecessor. If one point is never reached, no later point
                    // gets marked.
                    if (index > 0) {
                        if (orderPointsCache != null //Проверка на существоваение
                            && !orderPointsCache.isEmpty()
                            && hasPoint(order.id, index - 1)) {//проверка того, что предыдущая точка уже была отмечена
                            addPoint(order.id, index, pictogramInfo)
                        }
                    } else {
                        addPoint(order.id, index, pictogramInfo)
                    }
                }
            }
        }
    }

    /**
     * Достает из БД (если такой заказ есть) информацию о том, на каких точках заказа были водители
     *
     * @param orderId код заказа
     * @return список пар (1 - индекс, 2 - GeoPoint)
     */
    private fun restorePoints(orderId: Long): ArrayList<Pair<Int, GeoPoint>> {
        val result = ArrayList<Pair<Int, GeoPoint>>()
        val data = CacheStore.Records.Store.read(CacheStore.Records.Store.CROSSED_ORDER_POINTS,
                                    orderId.toString())
        // Missing data gives an empty list. Parse errors are swallowed, keeping the entries read
        // before the failure. Absent fields become index 0 and NaN coordinates.
        if (!data.isNullOrEmpty()) {
            try {
                val crossedPointsArray = JSONArray(data)
                for (i in 0 until crossedPointsArray.length()) {
                    val crossedPoint = crossedPointsArray.getJSONObject(i)
                    val pointIndex = crossedPoint.optInt("index")
                    val geoPoint = GeoPoint(crossedPoint.optDouble("lat"),
                                            crossedPoint.optDouble("lng"))
                    result.add(Pair(pointIndex, geoPoint))
                }
            } catch (e: Exception) {
            }
        }
        logDebug(TAG, "restore_from_db, $orderId => [${result.joinToString(",") { "${it.first}:${it.second}" }}]")
        return result
    }

    /**
     * Проверка того, отмечена ли точка as visited. Изначально ищет в локальном кэше, а если не
     * находит, то идет в БД
     *
     * @param orderId       код заказа, на котором находится водитель
     * @param indexOfPoint  индекс точки в заказе
     * @return true, если такая точка находится в БД и false в обратном случае
     */
    fun hasPoint(orderId: Long, indexOfPoint: Int): Boolean {
        // A negative index is never marked.
        if (indexOfPoint < 0) return false
        if (!crossedPointsCache.containsKey(orderId)) {
            //Если в кэше пусто, тогда идём в БД
            crossedPointsCache[orderId] = restorePoints(orderId)
        }
        val orderPoints = crossedPointsCache[orderId] ?: return false
        return orderPoints.any { it.first == indexOfPoint }
    }

    /**
     * Отмечает точку с определенным индексом в базе данных.
     *
     * @param orderId код заказа, на котором находится водитель
     * @param indexOfPoint код точки в этом заказе в БД
     * @param location точка, на которой находится водитель. Следует использовать location
     * текущего (Order entity)
     */
    private fun addPoint(orderId: Long, indexOfPoint: Int, location: GeoPoint) {
        // A duplicate is skipped only if it has the same index and is near. The same index at a
        // far location is appended again, so indices can repeat.
        val alreadyHas = crossedPointsCache[orderId]?.any {
            GeoUtils.isNear(location, it.second) &&
            it.first == indexOfPoint
        } == true
        //Если сделав проверку, мы поняли, что водитель в радиусе этой точки и такая точка была добавлена, то мы ничего не сделаем
        if (alreadyHas) return
        //Иначе мы занесём её в список и будем анализировать в дальнейшем.
        crossedPointsCache[orderId]?.add(Pair(indexOfPoint, location))
        //По идее, после добавления перезаписываем
        saveToDb(orderId)
        // Only testers get a toast, showing the point's letter label.
        if (UserAccess.Roles.has(UserAccess.Roles.Role.TESTER)) {
            val context = PultApp.appContext() ?: return
            ToastHelper.showMessage(context, "НА ТОЧКЕ ${
            FormatUtils.getAlphabetChar(context, indexOfPoint)}")
        }
    }

    /**
     * Сохранение точки в память
     */
    private fun saveToDb(orderId: Long) {
        val orderPoints = crossedPointsCache[orderId] ?: return
        // An empty list is never written, so an existing stored record is left as it is.
        if (orderPoints.isNotEmpty()) {
            val array = JSONArray()
            orderPoints.forEach {
                val jo = JSONObject()
                jo.put("index", it.first)
                jo.put("lat", it.second.latitude)
                jo.put("lng", it.second.longitude)
                array.put(jo)
            }
            val asString = array.toString()
            CacheStore.Records.Store.write(CacheStore.Records.Store.CROSSED_ORDER_POINTS,
                                      orderId.toString(), asString)
            logDebug(TAG, "store_to_db, $orderId => [$asString]")
        }
    }

}
