package ru.seltetia.android.pult.mvp.presenter

import android.os.Handler
import android.os.Looper
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.AccountManager
import unnamed.AppConfig
import unnamed.DriverPositions
import unnamed.DriversQueueLoader
import unnamed.DriversQueueOverlayView
import unnamed.QueueListener

/**
 * The drivers-queue card over the map: the queue's name and the driver's places in it
 * (AppConfig.QueueSource, loaded by DriversQueueLoader), whether the queue is handing out orders
 * now, and its countdown, ticking once a second while the card is shown.
 */
@InjectViewState
class MapOverlayDriversQueuePresenter : MvpPresenter<DriversQueueOverlayView>(),
    AppConfig.QueueSource.QueueListener, QueueListener {

    private val handler = Handler(Looper.getMainLooper())
    private var subscribed = false

    private val tick = object : Runnable {
        override fun run() {
            showTimer()
            handler.postDelayed(this, 1000L)
        }
    }

    /** The card is shown: follow the queue and ask the server for it at once. */
    fun subscribe() {
        if (subscribed) return
        subscribed = true
        AppConfig.QueueSource.addListener(this)
        DriversQueueLoader.addListener(this)
        refresh()
        handler.post(tick)
        DriversQueueLoader.refresh()
    }

    fun unsubscribe() {
        subscribed = false
        AppConfig.QueueSource.removeListener(this)
        DriversQueueLoader.removeListener(this)
        handler.removeCallbacks(tick)
    }

    override fun onDestroy() {
        super.onDestroy()
        unsubscribe()
    }

    override fun onQueueReload() = refresh()

    override fun onQueueChanged() = refresh()

    override fun onQueueClear() = refresh()

    override fun onUpdate() = refresh()

    private fun refresh() {
        val queue = AppConfig.QueueSource.current()
        val drivers = queue?.drivers
        val me = drivers?.firstOrNull { it.id.toString() == AccountManager.getDriverId() }
        val positions = if (me != null) DriverPositions.create(me, drivers) else
            DriverPositions.PositionsUpdate(-1L, emptyList())
        viewState.updateQueue(queue?.name.orEmpty(), positions)
        if (positions.isEmpty()) viewState.showPlaceholder() else viewState.hidePlaceholder()
        if (DriversQueueLoader.isActive) viewState.setQueueActive() else viewState.setQueueInactive()
        showTimer()
    }

    private fun showTimer() {
        val left = DriversQueueLoader.secondsLeft()
        if (left > 0) {
            viewState.setTimer(left)
            viewState.showTimer()
        } else {
            viewState.hideTimer()
        }
    }
}
