package unnamed

import android.content.Context
import android.content.Intent
import ru.seltetia.android.pult.ui.activity.DetailsOrderActivity

/**
 * The current order's time and cost over other apps; a tap opens the order.
 */
class DetailsOverlay(context: Context) : OrderOverlay(context, "DetailsOverlay") {

    init {
        update(0, 0)
    }

    fun update(totalSecs: Long, cost: Int) {
        setTexts(NumberFormatter.TimeFormatter.formatClock(totalSecs),
            NumberFormatter.Price(cost).setExplodeWithSpace(false).toDisplayText())
    }

    override fun onTap() {
        val order = OrderHolder.getCurrentOrder() ?: return
        open(Intent(context, DetailsOrderActivity::class.java).putExtra("EXTRA_ORDER", order))
    }
}
