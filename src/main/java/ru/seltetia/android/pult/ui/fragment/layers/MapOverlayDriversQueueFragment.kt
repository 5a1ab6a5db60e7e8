/*
 * Shows a drivers queue overlay made of a title, a horizontal list of positions, an active
 * indicator, a details button, a timer and a placeholder. The presenter drives all of these
 * through the DriversQueueOverlayView callbacks. The view binding lives from onCreateView to
 * onDestroyView, and every update goes through it with safe calls, so a callback that arrives
 * while no view exists does nothing. The presenter is subscribed in onCancelled and unsubscribed
 * in onDismissed. The queueActive flag, switched by setQueueActive and setQueueInactive, decides
 * whether a tap on the root or on a list item opens DriversQueueDetailingActivity.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.MapOverlayDriversQueuePresenter
import ru.seltetia.android.pult.ui.activity.DriversQueueDetailingActivity
import unnamed.AnalyticsLogger
import unnamed.AppConfig2
import unnamed.DriverPositions
import unnamed.DriversQueueOverlayView
import unnamed.MapOverlayDriversQueueBinding
import unnamed.NumberFormatter
import unnamed.PositionsAdapter
import unnamed.ViewStateFragment

class MapOverlayDriversQueueFragment : ViewStateFragment(), DriversQueueOverlayView {

    @InjectPresenter
    lateinit var presenter: MapOverlayDriversQueuePresenter

    /**
     * Set to null in onDestroyView, so the fragment keeps no views after they are torn down, and
     * later callbacks skip their view work.
     */
    private var binding: MapOverlayDriversQueueBinding? = null

    /**
     * Starts false, so detailing can be opened until the presenter first reports an active queue.
     */
    private var queueActive = false
    /**
     * Built again on each onCreateView, and updateQueue feeds it positions.
     */
    private var queueAdapter: PositionsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = MapOverlayDriversQueueBinding.inflate(inflater, container, false)

        val context = inflater.context
        // The item callback goes through openDetailing, the same path as a tap on the root, so the
        // queueActive gate applies to both.
        queueAdapter = PositionsAdapter(context) { openDetailing() }
        binding?.positionsList?.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )
        binding?.positionsList?.adapter = queueAdapter
        // The config queue name is only the first title. The name passed to updateQueue replaces
        // it.
        binding?.queueTitle?.text =
                getString(R.string.queue_to, AppConfig2.QueueSource.queueName())
        binding?.root?.setOnClickListener { onDetailsClicked(it) }

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun onDetailsClicked(v: View) {
        openDetailing()
    }

    private fun openDetailing() {
        // While the queue is active, taps are ignored and no activity starts.
        if (queueActive) {
            return
        }

        startActivity(Intent(requireContext(), DriversQueueDetailingActivity::class.java))
    }

    override fun onCancelled() {
        super.onCancelled()
        AnalyticsLogger.trackFragmentScreen(this, "MapOverlayDriversQueueFragment")
        // Each time onCancelled runs, the screen is tracked before the presenter subscribes.
        presenter.subscribe()
    }

    override fun onDismissed() {
        super.onDismissed()
        presenter.unsubscribe()
    }


    override fun updateQueue(name: String, positions: DriverPositions.PositionsUpdate) {
        binding?.queueTitle?.text = getString(R.string.queue_to, name)
        queueAdapter?.setPositions(positions)
        // Every item is redrawn after the new positions are set, because nothing here reports
        // which items changed.
        queueAdapter?.notifyDataSetChanged()
    }

    /**
     * setQueueActive and setQueueInactive mirror each other. Active shows the indicator, hides the
     * details button and blocks detailing. Inactive does the reverse.
     */
    override fun setQueueActive() {
        binding?.queueActiveIndicator?.visibility = View.VISIBLE
        queueActive = true

        binding?.detailsButton?.visibility = View.GONE
    }

    override fun setQueueInactive() {
        binding?.queueActiveIndicator?.visibility = View.GONE
        queueActive = false

        binding?.detailsButton?.visibility = View.VISIBLE
    }

    override fun showPlaceholder() {
        binding?.placeholderIcon?.visibility = View.VISIBLE
        binding?.placeholderText?.visibility = View.VISIBLE
    }

    override fun hidePlaceholder() {
        binding?.placeholderIcon?.visibility = View.GONE
        binding?.placeholderText?.visibility = View.GONE
    }

    /**
     * Only the text changes here. Whether the timer is visible is set separately by showTimer and
     * hideTimer.
     */
    override fun setTimer(sec: Long) {
        binding?.timerText?.text = NumberFormatter.TimeFormatter.formatClock(sec)
    }

    override fun hideTimer() {
        binding?.timerContainer?.visibility = View.GONE
    }

    override fun showTimer() {
        binding?.timerContainer?.visibility = View.VISIBLE
    }
}
