/*
 * Builds, in code, a scrolling list with one text row per prize for one prize group. newInstance
 * writes the arguments and onCreateView reads them back. The row whose 1-based place equals the
 * driver position is bold and suffixed, but only when this is the driver's group.
 */
package unnamed

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import ru.citymobil.cargo.R

/**
 * One group of the league's prize table (LeaguePrizeTableActivity): the prize of each place, the
 * driver's own place marked when this is his group.
 */
class PrizeGroupFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = DimensionHelper.dpToPx(context, 16)
        val args = requireArguments()
        val isDriverGroup = args.getBoolean(ARG_DRIVER_GROUP)
        // The default of -1 matches no place, because places start at 1.
        val driverPosition = args.getInt(ARG_DRIVER_POSITION, -1)
        // Without a list the fragment shows an empty scroll view.
        val prizes = args.getIntegerArrayList(ARG_GIFTS).orEmpty()
        val rows = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, padding)
        }
        prizes.forEachIndexed { index, prize ->
            val place = index + 1
            // Example: prizes [500, 300, 100], driver group true, position 2. Only the second row
            // is marked as the driver's own.
            val own = isDriverGroup && place == driverPosition
            rows.addView(TextView(context).apply {
                textSize = 16f
                setPadding(0, padding / 2, 0, padding / 2)
                // The plural form is chosen by the prize number, and the suffix is appended only
                // to the driver's own row.
                text = getString(R.string.prof_rating_position, place.toString()) + " — " +
                    resources.getQuantityString(R.plurals.balls_count, prize, prize) +
                    if (own) " (" + getString(R.string.your_group) + ")" else ""
                if (own) setTypeface(typeface, Typeface.BOLD)
            })
        }
        return ScrollView(context).apply { addView(rows) }
    }

    companion object {
        private const val ARG_DRIVER_GROUP = "ARG_DRIVER_GROUP"
        private const val ARG_DRIVER_POSITION = "ARG_DRIVER_POSITION"
        private const val ARG_GIFTS = "ARG_GIFTS"

        @JvmStatic
        fun newInstance(isDriverGroup: Boolean, driverPosition: Int, gifts: List<Int>?): PrizeGroupFragment =
            PrizeGroupFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_DRIVER_GROUP, isDriverGroup)
                    putInt(ARG_DRIVER_POSITION, driverPosition)
                    // A null gifts list is stored as an empty one. The ArrayList copy is the type
                    // putIntegerArrayList takes.
                    putIntegerArrayList(ARG_GIFTS, ArrayList(gifts.orEmpty()))
                }
            }
    }
}
