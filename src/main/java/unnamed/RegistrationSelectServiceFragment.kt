/*
 * Registration step that lists the services offered in one country and passes the chosen one to
 * the hosting registration activity. newInstance stores the country code in the arguments.
 * onViewCreated reads the code back, maps each supported service of that country from vehicle type
 * to service type, and appends extra entries for Country.TH. Tapping a row selects it in the
 * adapter. Continue forwards the selected service's order type, or shows a prompt when nothing is
 * selected. The binding exists only between onCreateView and onDestroyView.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.activity.registration.RegistrationDriverActivity

class RegistrationSelectServiceFragment : BaseFragment() {

	private var binding: FragmentRegistrationSelectServiceBinding? = null
	private var adapter: ServiceAdapter? = null

	override fun onResume() {
		super.onResume()
		AnalyticsLogger.trackFragmentScreen(this, "RegistrationSelectServiceFragment")
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = FragmentRegistrationSelectServiceBinding.inflate(inflater, container, false)
		(activity as? RegistrationDriverActivity)?.supportActionBar?.setTitle(R.string.registration_selecting_service)
		return binding?.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val code = arguments?.getString(ARG_COUNTRY_CODE) ?: ""
		val country = Country.findByCode(code)
		val services = ArrayList<ServiceType>()
		RegistrationForm.supportedServices.filter {
			it.country == country
		}.forEach {
			services.add(
				when(it.vehicleType) {
					VehicleType.TAXI -> ServiceType.TAXI
					VehicleType.GRUZ -> ServiceType.GRUZ
					VehicleType.TOW_TRUCK -> ServiceType.TOW_TRUCK
					VehicleType.BUS -> ServiceType.BUS
				}
			)
		}
		// The two extra types are added after the mapped ones, so they appear at the end of the
		// list.
		if (country == Country.TH) {
			services.add(ServiceType.MOKIK)
			services.add(ServiceType.TUK_TUK)
		}
		adapter = ServiceAdapter(view.context, services) {
			// The click handler receives the row view. Its position is -1 when the row is detached
			// or the binding is gone, and such clicks are ignored.
			val position = binding?.recyclerView?.getChildAdapterPosition(it) ?: -1
			if (position >= 0) {
				adapter?.select(position)
			}
		}
		binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
		binding?.recyclerView?.adapter = adapter
		binding?.continueButton?.setOnClickListener { onContinueClicked(view, it) }
	}

	@Suppress("UNUSED_PARAMETER")
	private fun onContinueClicked(rootView: View, clickedView: View) {
		// This is null when no row is selected or the adapter does not exist yet.
		val vehicleType = adapter?.getSelectedService()?.orderType()
		if (vehicleType != null) {
			(activity as? RegistrationDriverActivity)?.onServiceSelected(vehicleType)
		} else {
			ToastHelper.showResource(rootView.context, R.string.registration_select_service)
		}
	}

	companion object {
		private const val ARG_COUNTRY_CODE = "ARG_COUNTRY_CODE"

		fun newInstance(country: Country): RegistrationSelectServiceFragment {
			val fragment = RegistrationSelectServiceFragment()
			val args = Bundle()
			args.putString(ARG_COUNTRY_CODE, country.code)
			fragment.arguments = args
			return fragment
		}
	}
}
