package ru.seltetia.android.pult.service

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.helper.DistanceCache
import ru.seltetia.android.pult.helper.LocationHelper
import unnamed.AccountManager
import unnamed.ApiEndpoints
import unnamed.DriverSession
import unnamed.DriverStatus
import unnamed.DriverStatusHolder
import unnamed.DriverStatusListener
import unnamed.DriverTrackController
import unnamed.DriversQueueLoader
import unnamed.Logger
import unnamed.NotificationHelper
import unnamed.Order
import unnamed.OrderAction
import unnamed.OrderHolder
import unnamed.OrderTariffTracker
import unnamed.OverlayManager
import unnamed.RequestExecutor
import unnamed.TariffParams
import unnamed.Taximeter
import unnamed.TaximeterState
import unnamed.TcpSdcCache
import unnamed.TimerListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

/**
 * The foreground service of a signed-in driver (started by the screens through
 * ActivityPermissionManager and ServiceLauncher).
 *
 * It keeps the ongoing notification (NotificationHelper: the work status and its next steps, the
 * cargo timer while it runs, or the taximeter of the order in transit), starts device location
 * updates and, for each new position, sends the coordinates to the server (SEND_COORDINATES: X,
 * Y, spd; the compact frame once the server gave an "sdc_version"), marks the order's route
 * points passed (DriverTrackController), feeds the taximeter (Taximeter) and refreshes the road
 * distances to orders (DistanceCache). It also reloads the drivers queue every
 * DriversQueueLoader.PERIOD_MS. While no screen of the app is visible it shows the floating
 * windows of the current order (OverlayManager) and the notice of its next step. It stops itself
 * when the driver is no longer signed in.
 */
class BaseService : Service(), LocationHelper.Listener, DriverStatusListener, TimerListener.Listener,
    OrderTariffTracker.TrackerListener {

    private val handler = Handler(Looper.getMainLooper())
    private lateinit var notifications: NotificationHelper
    private val sending = AtomicBoolean(false)
    /** When the last position was sent (elapsed realtime); -1 before the first. */
    private var lastSentAt = -1L

    private lateinit var overlays: OverlayManager
    /** The order step whose notice was shown last: each step's notice shows once in the background. */
    private var noticeStep: OrderAction? = null

    private val screens = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) { handler.post { updateOverlays() } }
        override fun onActivityStopped(activity: Activity) { handler.post { updateOverlays() } }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private val orderWatcher = object : OrderHolder.Listener {
        override fun onOrderChanged(order: Order) { handler.post { Taximeter.follow(); updateOverlays() } }
        override fun onOrdersUpdated() { handler.post { updateOverlays() } }
        /** The order ended (closed or canceled): the cargo timer that ran with its work stops. */
        override fun onOrderClosed() { handler.post { TimerListener.stop() } }
    }

    private val queueTick = object : Runnable {
        override fun run() {
            DriversQueueLoader.refresh()
            handler.postDelayed(this, DriversQueueLoader.PERIOD_MS)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
        notifications = NotificationHelper(this)
        val notification = notifications.buildNotification()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NotificationHelper.ID_PANEL, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            startForeground(NotificationHelper.ID_PANEL, notification)
        }
        LocationHelper.addListener(this)
        DriverSession.Performer.subscribe(this)
        TimerListener.register(this)
        Taximeter.register(this)
        handler.post(queueTick)
        overlays = OverlayManager(this)
        application.registerActivityLifecycleCallbacks(screens)
        OrderHolder.Notifier.addListener(orderWatcher)
        handler.post { updateOverlays() }
        Logger.log(TAG, "created")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!AccountManager.isRegistered) {
            Logger.log(TAG, "no driver signed in, stopping")
            stopSelf()
            return START_NOT_STICKY
        }
        // Asked again on every start: a screen starts the service once the permission is granted.
        LocationHelper.start(this)
        // The notification shows the work status: ask the server for it (onStatusChanged follows).
        DriverStatusHolder.refresh()
        showNotification()
        return START_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(queueTick)
        application.unregisterActivityLifecycleCallbacks(screens)
        OrderHolder.Notifier.removeListener(orderWatcher)
        overlays.unregisterAll()
        LocationHelper.removeListener(this)
        DriverSession.Performer.removeListener(this)
        TimerListener.unregister(this)
        Taximeter.unregister(this)
        LocationHelper.stop()
        notifications.cancelNotification()
        running = false
        Logger.log(TAG, "destroyed")
        super.onDestroy()
    }

    override fun onLocationChanged() {
        val location = LocationHelper.lastLocation() ?: return
        DriverTrackController.onLocationChanged()
        Taximeter.addLocation(location)
        showOrderStep()
        DistanceCache.refresh()
        val now = SystemClock.elapsedRealtime()
        if ((lastSentAt >= 0 && now - lastSentAt < MIN_SEND_INTERVAL_MS) || !sending.compareAndSet(false, true)) return
        lastSentAt = now
        val speedKmh = if (location.hasSpeed()) (location.speed * 3.6f).roundToInt() else 0
        RequestExecutor.execute(
            ApiEndpoints.sendCoordinates(location.latitude, location.longitude, speedKmh),
            { json ->
                // The server may hand out a compact-frame version: the next positions go as
                // "*X,Y,spd,version*" until another request resets it (TcpSdcCache).
                val sdcVersion = json.optInt("sdc_version", -1)
                if (sdcVersion >= 0) {
                    TcpSdcCache.setCache(json, sdcVersion)
                    TcpSdcCache.requested = true
                    TcpSdcCache.active = true
                }
                sending.set(false)
            },
            { _, _ -> sending.set(false) }
        )
    }

    override fun onStatusChanged(status: DriverStatus) {
        handler.post {
            Taximeter.follow()
            showNotification()
            overlays.onStatusChanged(status)
            updateOverlays()
        }
    }

    /** The floating windows show only while the driver is in another app. */
    private fun updateOverlays() {
        if (!running) return
        if (PultApp.isInForeground()) {
            overlays.unregisterAll()
            noticeStep = null
        } else {
            overlays.registerAll()
            overlays.updateAllWidgets()
            // after the dismissal OverlayManager.onStatusChanged posts
            handler.post { showOrderStep() }
        }
    }

    /**
     * The notice of the current order's next step (OverlayManager.onStatusChanged says how long it
     * stays): arrived once point A is passed (DriverTrackController), the client in the car once
     * arrived, closing the order once the last point is passed with the client in the car.
     */
    private fun showOrderStep() {
        val order = OrderHolder.currentOrder()
        if (!running || PultApp.isInForeground() || order == null) return
        val status = DriverStatusHolder.getStatus()
        val step = when {
            status == DriverStatus.NOT_ARRIVED && DriverTrackController.hasPoint(order.id, 0) -> OrderAction.ARRIVED
            status == DriverStatus.ARRIVED || status == DriverStatus.CLIENT_NOTIFIED -> OrderAction.CLIENT_IN_CAR
            status == DriverStatus.CLIENT_IN_CAR && order.points.size > 1 &&
                DriverTrackController.hasPoint(order.id, order.points.lastIndex) -> OrderAction.CLOSE_ORDER
            else -> null
        }
        if (step == noticeStep) return
        noticeStep = step
        when (step) {
            OrderAction.ARRIVED -> overlays.showArrived()
            OrderAction.CLIENT_IN_CAR -> overlays.showClientInCar()
            OrderAction.CLOSE_ORDER -> overlays.showCloseOrder()
            null -> {}
        }
    }

    override fun onTimerTick(state: TimerListener.TimerState, totalSecs: Long, onPauseSecs: Long) {
        notifications.showTimerNotification(state)
    }

    override fun onTimerStateChanged(state: TimerListener.TimerState) {
        handler.post { showNotification() }
    }

    override fun onStarted() = showNotification()

    override fun onStopped() = showNotification()

    override fun onChanged(hasChanges: Boolean) = showNotification()

    override fun onTariffChanged(tariff: TariffParams?) {}

    /** The cargo timer while it runs or is paused, else the order in transit, else the work status. */
    private fun showNotification() {
        val timer = TimerListener.state()
        val ride = Taximeter.state()
        if (timer != TimerListener.TimerState.STOPPED) {
            notifications.showTimerNotification(timer)
        } else if (ride is TaximeterState.InTransit) {
            notifications.showTransitNotification(ride)
        } else {
            notifications.showStatusNotification()
        }
    }

    companion object {
        private const val TAG = "BaseService"

        /** Positions closer in time than this are not sent again (the device gives one every 3-7 s). */
        private const val MIN_SEND_INTERVAL_MS = 3_000L

        @Volatile
        private var running = false

        @JvmStatic
        fun isRunning(): Boolean = running
    }
}
