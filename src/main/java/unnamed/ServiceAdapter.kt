/*
 * Shows a fixed list of service types as cards, each with a title, an optional description and an
 * icon. The text depends on whether the build variant is the SELTETIA flavor. One service can be
 * selected by position, and the selected card is drawn with an outline. A tap reports only the
 * clicked view, so the caller has to find the position and then call select. The selection can be
 * read back through getSelectedService.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R

class ServiceAdapter(
    private val context: Context,
    private val services: List<ServiceType>,
    private val onItemClick: (View) -> Unit
) : RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Two density-independent pixels converted to pixels, used only as the outline width of the
     * selected card.
     */
    private val spacing = DisplayUtils.dpToPx(context, 2)

    private var selectedService: ServiceType? = null

    fun getSelectedService() = selectedService

    /**
     * A position outside the list clears the selection because getOrNull returns null. Rebinding
     * every row removes the old outline and draws the new one.
     */
    fun select(position: Int) {
        selectedService = services.getOrNull(position)
        notifyDataSetChanged()
    }

    override fun getItemCount() = services.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val binding = ServiceCellBinding.inflate(inflater, parent, false)
        return ServiceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        holder.bind(services[position])
    }

    inner class ServiceViewHolder(private val binding: ServiceCellBinding)
        : RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener receives the card view itself and not its position.
            binding.root.setOnClickListener {
                onItemClick(it)
            }
        }

        fun bind(service: ServiceType) {
            // These defaults stay unless a branch below overrides them; an empty subtitle later
            // hides its view.
            var title = ""
            var subtitle: CharSequence = ""
            @DrawableRes var icon = 0
            when (service) {
                ServiceType.TAXI -> {
                    // In the SELTETIA flavor, each of the first four services gets its own title
                    // string instead of the generic one.
                    title = if (PultBuild.variant == PultBuild.Flavor.SELTETIA)
                        context.getString(R.string.registration_seltetia)
                    else
                        context.getString(R.string.registration_taxi)
                    subtitle = context.getString(R.string.registration_service_taxi_description)
                    icon = R.drawable.ic_transport_taxi_24dp
                }
                ServiceType.GRUZ -> {
                    title = if (PultBuild.variant == PultBuild.Flavor.SELTETIA)
                        context.getString(R.string.registration_gruzovichkof)
                    else
                        context.getString(R.string.registration_gruz)
                    subtitle = context.getString(R.string.registration_service_gruz_description)
                    icon = R.drawable.ic_transport_truck_24dp
                }
                ServiceType.TOW_TRUCK -> {
                    title = if (PultBuild.variant == PultBuild.Flavor.SELTETIA)
                        context.getString(R.string.registration_evakuatorchikof)
                    else
                        context.getString(R.string.registration_tow_truck)
                    // Tow truck and bus get a description only in the SELTETIA flavor. In other
                    // flavors the subtitle stays empty and is hidden.
                    if (PultBuild.variant == PultBuild.Flavor.SELTETIA)
                        subtitle = context.getString(R.string.registration_service_evic_description)
                    icon = R.drawable.ic_transport_tow_truck_24px
                }
                ServiceType.BUS -> {
                    title = if (PultBuild.variant == PultBuild.Flavor.SELTETIA)
                        context.getString(R.string.registration_passagirchikof)
                    else
                        context.getString(R.string.registration_bus)
                    if (PultBuild.variant == PultBuild.Flavor.SELTETIA)
                        subtitle = context.getString(R.string.registration_service_bus_description)
                    icon = R.drawable.ic_transport_bus_24px
                }
                ServiceType.MOKIK -> {
                    // Motorcycle and tuk-tuk set no subtitle in any flavor.
                    title = context.getString(R.string.registration_service_motocycle)
                    icon = R.drawable.ic_transport_motocycle_24dp
                }
                ServiceType.TUK_TUK -> {
                    title = context.getString(R.string.registration_service_tuktuk)
                    icon = R.drawable.ic_transport_tuk_tuk_24dp
                }
            }
            binding.title.text = title
            // The subtitle is set on every bind, either shown or GONE, so a recycled card does not
            // keep a description from its previous service.
            if (subtitle.isNotEmpty()) {
                binding.subtitle.visibility = View.VISIBLE
                binding.subtitle.text = subtitle
            } else {
                binding.subtitle.visibility = View.GONE
            }
            binding.icon.setImageResource(icon)
            // the selected service is outlined
            binding.root.strokeWidth = if (service == selectedService) spacing else 0
        }
    }
}
