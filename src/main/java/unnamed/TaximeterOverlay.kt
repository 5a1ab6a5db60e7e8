package unnamed

import android.content.Context
import android.content.Intent
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.activity.TaximeterActivity

/**
 * The taximeter's running price over other apps; a tap opens the taximeter.
 */
class TaximeterOverlay(context: Context) : OrderOverlay(context, "TaximeterOverlay") {

    init {
        setPrice(0)
    }

    fun setPrice(price: Int) {
        setTexts(context.getString(R.string.taximeter), NumberFormatter.Price(price).setExplodeWithSpace(false).toDisplayText())
    }

    override fun onTap() = open(Intent(context, TaximeterActivity::class.java))
}
