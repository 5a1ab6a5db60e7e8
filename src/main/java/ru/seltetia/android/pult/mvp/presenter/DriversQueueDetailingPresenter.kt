/*
 * Shows the driver queue and the current driver's place in it, filtered by vehicle type, payment
 * terminal and option. The presenter registers with AppConfig.QueueSource on first attach. Each
 * reload or change notice, a back press and a new filter all run refresh. refresh finds the entry
 * whose id matches AccountManager.getDriverId(), posts its positions, and posts the filtered list
 * with that driver's index; when the source is not ready, it closes the view. View calls go
 * through a main-looper handler.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.os.Handler
import android.os.Looper
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.AccountManager
import unnamed.AppConfig
import unnamed.DriverPositions
import unnamed.DriversQueueView
import unnamed.DriverQueue
import unnamed.TypeOptionState

@InjectViewState
class DriversQueueDetailingPresenter : MvpPresenter<DriversQueueView>(),
    AppConfig.QueueSource.QueueListener {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by each refresh; null when the driver is absent, and then updateSelection does nothing.
     */
    private var queueItem: DriverQueue? = null

    private var showAll = true

    /**
     * -405 means any type, false means with or without a payment terminal, and -1 means any
     * option (the choices of DriversQueueFilterDialog).
     */
    private var filter = TypeOptionState(-405, false, -1)

    fun updateSelection() {
        if (queueItem != null) {
            viewState.showSelected(queueItem!!, filter)
        }
    }

    /**
     * The filter is stored before refresh, so the rebuilt list uses it.
     */
    fun applyFilter(filter: TypeOptionState) {
        this.filter = filter

        refresh()
        viewState.showFilter(this.filter)
    }

    fun refresh() {
        val queue = AppConfig.QueueSource
        if (queue.isReady) {
            val zones = queue.current()

            this.queueItem = zones?.drivers?.firstOrNull { it.id.toString() == AccountManager.getDriverId() }

            if (this.queueItem != null) {
                val positions = DriverPositions.create(this.queueItem!!, zones?.drivers)
                handler.post { viewState.showPositions(positions) }
            }

            val list = zones?.drivers

            if (list != null) {
                val newList: MutableList<DriverQueue> = ArrayList()
                var selected = -1
                // A driver passes the type check when typeIds contains the filter type or
                // autoTypeId equals it. For example, a filter of (5, true, -1) drops a type-5
                // driver without a terminal but keeps one that has a terminal, whatever its
                // options.
                for (i in list) {
                    // -405 means any type
                    val skipByType = filter.typeAutoId != -405
                            && !i.typeIds.contains(filter.typeAutoId)
                            && i.autoTypeId != filter.typeAutoId
                    val skipByTerminal = filter.terminal && !i.hasTerminal
                    val skipByOption = filter.option != -1 && !i.optionIds.contains(filter.option)
                    if (!skipByType && !skipByTerminal && !skipByOption) {
                        newList.add(i)
                    }
                }

                if (showAll) {
                    // The index is taken in the filtered list, so it stays -1 when the driver's
                    // own entry was filtered out or showAll is false.
                    for (i in newList.indices) {
                        if (newList[i].id.toString() == AccountManager.getDriverId()) {
                            selected = i
                            break
                        }
                    }
                }

                handler.post { viewState.showList(newList, showAll, selected) }
            }
        } else {
            handler.post { viewState.close() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppConfig.QueueSource.removeListener(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        AppConfig.QueueSource.addListener(this)
    }

    override fun onQueueReload() {
        refresh()
    }

    override fun onQueueChanged() {
        refresh()
    }

    override fun onQueueClear() {

    }

    fun onBackClicked() {
        refresh()
    }

    fun showFullList() {
        showAll = true
    }
}
