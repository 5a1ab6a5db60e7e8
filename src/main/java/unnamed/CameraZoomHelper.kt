/*
 * Keeps a map camera following a vehicle position, either centered at a fixed zoom or fitted
 * around the position plus extra points. start() schedules applyPendingZoom at about 60 ticks per
 * second; each tick may build a CameraCommand and post it through a main-looper Handler, which
 * processMessage runs against the MapCameraController. zoomOn sets the watch mode and requests an
 * animated move. disableWatching stops following and schedules ENABLE_WATCHING to restore the mode
 * after a delay.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.concurrent.TimeUnit

class CameraZoomHelper() {
    enum class WatchMode {
        NONE, CAR, CAR_AND_POINTS
    }

    /**
     * Each code doubles as a Handler message id, and postOperation first removes pending messages
     * with the same id, so at most one of each is queued.
     */
    enum class Operation(val what: Int) {
        ENABLE_WATCHING(0),
        MOVE_CAMERA(1),
        ANIMATE_CAMERA(2)
    }

    /**
     * processMessage acts only on the FitBoundsCommand and ZoomToPointCommand subclasses; any
     * other command is ignored.
     */
    open class CameraCommand

    class FitBoundsCommand(val points: List<GeoPoint>, val mapWidth: Int, val mapHeight: Int, val padding: Int) : CameraCommand()

    class ZoomToPointCommand(val point: GeoPoint, val zoom: Float) : CameraCommand()


    private var map: MapCameraController? = null
    private var position: GeoPoint? = null
    private var mapWidth: Int = 0
    private var mapHeight: Int = 0
    private var padding = 100
    private var timer: RepeatingTask? = null
    /**
     * A copy of the position at the last posted move. It stays null until then, so the first move
     * needs the animate flag.
     */
    private var lastPosition: GeoPoint? = null
    /**
     * currentType is the mode last asked for by zoomOn. activeType is the mode in effect:
     * disableWatching sets it to NONE, and ENABLE_WATCHING copies currentType back.
     */
    private var currentType = WatchMode.NONE
    private var activeType = WatchMode.NONE
    private var animate = false
    private var points: Array<GeoPoint>? = null

    private var moveCameraEnabled = true
    /**
     * Set when an animated move is posted; applyPendingZoom skips ticks for 350 ms after it.
     */
    private var lastAnimateTime = -1L

    private val logTag = "ZoomHelper"

    /**
     * Runs every posted command on the main thread, whatever thread posts it; returning true marks
     * the message as handled.
     */
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        processMessage(msg)
        true
    })

    fun processMessage(msg: Message) {
        when (msg.what) {
            Operation.ENABLE_WATCHING.what -> {
                Logger.log(logTag, "ENABLE watching pr=" + activeType + " cr=" + currentType + " points=" + (points?.size ?: 0))
                activeType = currentType
                animate = true
            }
            Operation.MOVE_CAMERA.what, Operation.ANIMATE_CAMERA.what -> {
                // While disabled, commands are dropped, not kept for later.
                if (moveCameraEnabled) {
                    val obj = msg.obj
                    if (obj is CameraCommand) {
                        // This local shadows the animate field and comes only from the message
                        // code.
                        val animate = msg.what == Operation.ANIMATE_CAMERA.what
                        if (obj is FitBoundsCommand) {
                            if (animate) {
                                map?.animateToBounds(obj.points, obj.mapWidth, obj.mapHeight, obj.padding)
                            } else {
                                map?.moveToBoundsWithSize(obj.points, obj.mapWidth, obj.mapHeight, obj.padding)
                            }
                        } else if (obj is ZoomToPointCommand) {
                            if (animate) {
                                map?.animateToZoom(obj.point, obj.zoom)
                            } else {
                                map?.moveCamera(obj.point, obj.zoom)
                            }
                        }
                    }
                }
            }
        }
    }

    fun enableMoveCamera() {
        Logger.log(logTag, "enable_move_camera")
        moveCameraEnabled = true
    }

    fun disableMoveCamera() {
        Logger.log(logTag, "disable_move_camera")
        moveCameraEnabled = false
    }

    fun disableWatching() {
        if (activeType != WatchMode.NONE) {
            Logger.log(logTag, "DISABLE watching")
        }
        // Watching resumes after 10 s when the feature is enabled and after 60 s otherwise. A
        // repeated call restarts the delay because postOperation removes the pending message.
        postOperation(Operation.ENABLE_WATCHING, null, if (AppConfig2.featureEnabled.featureEnabled()) 10000L else 60000)
        activeType = WatchMode.NONE
    }

    fun onTypeChanged(type: WatchMode) {
        if (activeType != WatchMode.NONE && activeType != type) {
            disableWatching()
        }
    }

    /**
     * removeMessages runs before the type check, so posting MOVE_CAMERA or ANIMATE_CAMERA with a
     * non-command obj only cancels the pending move of that kind.
     */
    fun postOperation(operation: Operation, obj: Any? = null, delayMillis: Long = 1) {
        handler.removeMessages(operation.what)
        when (operation) {
            Operation.ENABLE_WATCHING -> handler.sendEmptyMessageDelayed(operation.what, delayMillis)
            Operation.MOVE_CAMERA, Operation.ANIMATE_CAMERA -> if (obj is CameraCommand) {
                if (operation == Operation.ANIMATE_CAMERA) {
                    // The timestamp records when the animation was posted, not when it runs, and
                    // starts the 350 ms pause in applyPendingZoom.
                    lastAnimateTime = System.currentTimeMillis()
                }
                val msg = handler.obtainMessage(operation.what, obj)
                handler.sendMessageDelayed(msg, delayMillis)
            }
        }
    }

    fun start() {
        Logger.log(logTag, "onStart")
        if (timer == null) {
            timer = RepeatingTask()
        }
        // Integer division makes the period 1000 / 60 = 16.
        timer?.schedule(Runnable { applyPendingZoom() }, 1, 1000 / 60, TimeUnit.MILLISECONDS)
    }

    fun stop() {
        Logger.log(logTag, "onStop")
        // The timer object is kept, so start() reuses it.
        timer?.cancel()
    }

    fun applyPendingZoom() {
        val pos = position
        if (map != null) {
            if (pos != null) {
                // Nothing happens without a map, a position or an active watch mode.
                if (activeType == WatchMode.NONE) {
                    return
                }
                if (System.currentTimeMillis() - lastAnimateTime <= 350) {
                    return
                }
                // Only move when the position changed since the last move, or an animated move was requested
                if ((lastPosition != null && lastPosition != pos) || animate) {
                    val command: CameraCommand
                    when (activeType) {
                        WatchMode.CAR_AND_POINTS -> {
                            val list = ArrayList<GeoPoint>()
                            // The vehicle position comes first, followed by any extra points, so
                            // the fitted bounds always include the vehicle.
                            list.add(pos)
                            points?.let {
                                list.addAll(it)
                            }
                            command = FitBoundsCommand(list, mapWidth, mapHeight, padding)
                            val op = if (animate) Operation.ANIMATE_CAMERA else Operation.MOVE_CAMERA
                            postOperation(op, command)
                        }
                        WatchMode.CAR -> {
                            command = ZoomToPointCommand(pos, 16f)
                            val op = if (animate) Operation.ANIMATE_CAMERA else Operation.MOVE_CAMERA
                            postOperation(op, command)
                        }
                        else -> {
                        }
                    }

                    // Stores a new GeoPoint built from the coordinates rather than the caller's
                    // object.
                    lastPosition = GeoPoint(pos.latitude, pos.longitude)
                    animate = false
                }
            }
        }
    }

    fun setPosition(position: GeoPoint) {
        this.position = position
    }

    fun setMap(map: MapCameraController) {
        this.map = map
    }

    fun zoomOn(type: WatchMode, mapWidth: Int?, mapHeight: Int?, points: Array<GeoPoint>?) {
        Logger.log(logTag, "zoom on " + type + " points=" + (points?.size ?: -1))
        // Null sizes become 0, and both types are set at once, so watching resumes immediately
        // even while a re-enable from disableWatching is still pending.
        this.mapWidth = mapWidth ?: 0
        this.mapHeight = mapHeight ?: 0
        animate = true
        currentType = type
        activeType = currentType
        this.points = points
    }

    fun setPadding(padding: Int) {
        this.padding = padding
    }
}
