/*
 * Builds the queue screen in code and draws what DriversQueueDetailingPresenter sends through
 * DriversQueueView. onStart asks the presenter to refresh, and showPositions, showFilter and
 * showList then fill the position cards, the filter line and the queue list. The filter menu item
 * calls presenter.updateSelection. Its answer, showSelected, opens the filter dialog, and the
 * dialog's choice goes back through presenter.applyFilter. The inner QueueAdapter keeps the list
 * and the selected index that its bind step reads.
 */
package ru.seltetia.android.pult.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.DriversQueueDetailingPresenter
import unnamed.AnalyticsLogger
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.DriverPositions
import unnamed.DriverQueue
import unnamed.DriversQueueFilterDialog
import unnamed.DriversQueueView
import unnamed.PositionsAdapter
import unnamed.TypeLabelHelper
import unnamed.TypeOptionState

/**
 * The drivers queue of the work zone (opened from the queue card on the map): the driver's places
 * per car class, then the queue in order, the driver's own row marked. The toolbar's filter opens
 * DriversQueueFilterDialog (car class, payment terminal, car option).
 */
class DriversQueueDetailingActivity : BaseActivity(true), DriversQueueView {

    @InjectPresenter
    lateinit var presenter: DriversQueueDetailingPresenter

    private lateinit var positionsAdapter: PositionsAdapter
    private val listAdapter = QueueAdapter()
    private lateinit var list: RecyclerView
    private lateinit var filterView: TextView
    private var filterDialog: DriversQueueFilterDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsLogger.trackActivityScreen(this, "DriversQueueDetailingActivity")
        // Inflated with a null parent, so its root layout params are dropped and addView below
        // gives it the LinearLayout defaults.
        val toolbar = layoutInflater.inflate(R.layout.view_toolbar, null) as Toolbar
        // The position cards' click callback is empty, so tapping a card does nothing.
        positionsAdapter = PositionsAdapter(this) { }
        val positions = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@DriversQueueDetailingActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = positionsAdapter
        }
        // The padding values are raw pixels, not dp.
        filterView = TextView(this).apply { setPadding(32, 8, 32, 8) }
        list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@DriversQueueDetailingActivity)
            adapter = listAdapter
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(positions)
            addView(filterView)
            // Zero height with weight 1 gives the queue list all the height left under the
            // toolbar, the positions and the filter line.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.queue_to, AppConfig.QueueSource.queueName())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the screen reloads the queue.
        presenter.refresh()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item id MENU_FILTER is what onOptionsItemSelected matches.
        menu.add(Menu.NONE, MENU_FILTER, Menu.NONE, R.string.queue_filter)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            // Only asks the presenter; the dialog opens when the presenter calls showSelected.
            MENU_FILTER -> presenter.updateSelection()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the cached dialog along with the activity.
        filterDialog = null
    }

    override fun showList(list: List<DriverQueue>, showAll: Boolean, selected: Int) {
        listAdapter.items = list
        listAdapter.selected = selected
        listAdapter.notifyDataSetChanged()
        // A selected index of 0 or more scrolls the list to that row; -1 leaves the scroll where
        // it is.
        if (selected >= 0) this.list.scrollToPosition(selected)
    }

    override fun showPositions(positions: DriverPositions.PositionsUpdate) {
        positionsAdapter.setPositions(positions)
        positionsAdapter.notifyDataSetChanged()
    }

    override fun showFilter(filter: TypeOptionState) {
        filterView.text = getString(R.string.queue_filter_type, TypeLabelHelper.typeNameById(filter.typeAutoId))
    }

    override fun showSelected(item: DriverQueue, filter: TypeOptionState) {
        // Built once per activity and reused; its callback passes the chosen filter to
        // presenter.applyFilter.
        val dialog = filterDialog ?: DriversQueueFilterDialog(this) { presenter.applyFilter(it) }.also { filterDialog = it }
        dialog.show(item, filter)
    }

    override fun close() {
        finish()
    }

    /** One row per driver in queue order: place, car class, free or busy; the driver's own row in bold. */
    private inner class QueueAdapter : RecyclerView.Adapter<QueueAdapter.Holder>() {
        var items: List<DriverQueue> = emptyList()
        /**
         * Adapter position drawn in bold; -1 means no row is marked.
         */
        var selected = -1

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = TextView(parent.context)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            view.setPadding(32, 20, 32, 20)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val driver = items[position]
            // The place number is position plus one, so the first row reads place 1.
            holder.text.text = getString(R.string.queue_row, position + 1,
                TypeLabelHelper.typeNameById(driver.autoTypeId),
                getString(if (driver.isFree) R.string.queue_driver_free else R.string.queue_driver_busy))
            // The typeface is set both ways because a recycled holder may still be bold from an
            // earlier row.
            holder.text.setTypeface(null, if (position == selected) Typeface.BOLD else Typeface.NORMAL)
        }

        inner class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
    }

    companion object {
        private const val MENU_FILTER = 1
    }
}
