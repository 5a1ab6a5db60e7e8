/*
 * Shows a titled list of (id, label) entries and reports a tap to the host activity. onCreate
 * reads the entries from the arguments that newInstance wrote, and setEntries can replace them
 * later. onViewCreated builds the views, and showEntries brings the progress and the adapter up to
 * date. The kind and the starting entries live in the arguments, so a recreated fragment gets them
 * back. Entries passed to setEntries are kept only in the field. A tap maps the row's adapter
 * position back to an entry and passes its id, with the kind, to the activity if it implements
 * Host.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import ru.citymobil.cargo.R

/**
 * A registration step that picks one entry of a list: the country (its entries are the countries
 * with a registration service) or the city (the cities the server names for the chosen service;
 * a progress shows until they are set). A tap hands the entry's id to the host activity.
 */
class RegistrationChoiceFragment : BaseFragment() {

    enum class Kind { COUNTRY, CITY }

    /** The screen the chosen entry goes to. */
    interface Host {
        fun onChoice(kind: Kind, id: Int)
    }

    private var entries: List<Pair<Int, String>> = emptyList()
    private var list: RecyclerView? = null
    private var progress: View? = null

    /**
     * A missing argument falls back to CITY. A name that is not a Kind makes valueOf throw
     * IllegalArgumentException.
     */
    val kind: Kind
        get() = Kind.valueOf(requireArguments().getString(ARG_KIND) ?: Kind.CITY.name)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ids and labels are read as parallel arrays. zip pairs them by index and stops at the
        // shorter one. If either array is missing, entries stays empty and the progress shows.
        val ids = requireArguments().getIntArray(ARG_IDS)
        val labels = requireArguments().getStringArray(ARG_LABELS)
        if (ids != null && labels != null) entries = ids.zip(labels)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_registration_choice, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.registration_choice_title).setText(
            if (kind == Kind.COUNTRY) R.string.registration_choose_country else R.string.registration_choose_city
        )
        // The views are held only between onViewCreated and onDestroyView, which sets them back to
        // null so no destroyed view is kept.
        progress = view.findViewById(R.id.registration_choice_progress)
        list = view.findViewById<RecyclerView>(R.id.registration_choice_list).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = EntryAdapter()
        }
        // Applies entries that were set before the view existed.
        showEntries()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list = null
        progress = null
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.trackFragmentScreen(this, "RegistrationChoiceFragment")
    }

    /** Shows the entries (the cities once loaded). */
    fun setEntries(entries: List<Pair<Int, String>>) {
        // This may run before the view exists or after it is gone. showEntries then touches only
        // null views, and onViewCreated shows the entries later.
        this.entries = entries
        showEntries()
    }

    private fun showEntries() {
        // An empty list is read as "still loading".
        progress?.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
        list?.adapter?.notifyDataSetChanged()
    }

    private fun onEntryClick(view: View) {
        // For a view that is not bound, getChildAdapterPosition returns NO_POSITION (-1).
        // getOrNull(-1) is null, so the tap is ignored.
        val position = list?.getChildAdapterPosition(view) ?: -1
        val entry = entries.getOrNull(position) ?: return
        (activity as? Host)?.onChoice(kind, entry.first)
    }

    private inner class EntryAdapter : RecyclerView.Adapter<EntryAdapter.Holder>() {
        /**
         * The adapter reads the fragment's field directly, so after the field is replaced
         * notifyDataSetChanged is all that is needed.
         */
        override fun getItemCount() = entries.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(CellRegistrationCityTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.binding.countryText.text = entries[position].second
        }

        inner class Holder(val binding: CellRegistrationCityTypeBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                // The icon is set once per holder and the label on each bind. The click listener
                // goes through the position, so a recycled holder reports its current entry.
                binding.countryIcon.setImageResource(R.drawable.ic_place_in_circle_40px)
                binding.root.setOnClickListener { onEntryClick(it) }
            }
        }
    }

    companion object {
        private const val ARG_KIND = "ARG_KIND"
        private const val ARG_IDS = "ARG_IDS"
        private const val ARG_LABELS = "ARG_LABELS"

        /** The countries, by ordinal of [Country], named in the device's language. */
        fun countries(countries: List<Country>): RegistrationChoiceFragment =
            newInstance(Kind.COUNTRY, countries.map { Pair(it.ordinal, Locale("", it.code).displayCountry) })

        /** The cities of the chosen service; empty while they load. */
        fun cities(cities: List<Pair<Int, String>>): RegistrationChoiceFragment = newInstance(Kind.CITY, cities)

        /**
         * A Bundle has no list of pairs, so the entries are split into two arrays. For example,
         * (7,"A"),(9,"B") becomes ids [7,9] and labels ["A","B"], which onCreate zips back
         * together.
         */
        private fun newInstance(kind: Kind, entries: List<Pair<Int, String>>) = RegistrationChoiceFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_KIND, kind.name)
                putIntArray(ARG_IDS, entries.map { it.first }.toIntArray())
                putStringArray(ARG_LABELS, entries.map { it.second }.toTypedArray())
            }
        }
    }
}
