/*
 * Shows profile items in a full-size RecyclerView, taking them from the host DriverProfileActivity
 * for the profile type given in the arguments, and handles taps on action items. A change-car tap
 * opens a popup menu when CarRegistrationFields supports the current app profile type, and the
 * car-selection dialog otherwise. A change-partner tap opens ChangePartnerActivity only when the
 * balance is zero or more, and reports an error otherwise. The menu and the dialog are kept in
 * fields, so each new menu replaces the old one and the dialog is dismissed together with the
 * view.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.activity.ChangePartnerActivity
import ru.seltetia.android.pult.ui.activity.DriverProfileActivity
import ru.seltetia.android.pult.ui.activity.registration.RegistrationAutoActivity

class DriverProfileFragment : BaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var adapter: ProfileItems? = null
    private var changeCarMenu: PopupMenu? = null
    private var carSelectDialog: SelectCarDialog? = null

    private var profileType: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The value is -1 only when there are no arguments; a bundle without the key gives
        // Bundle's default of 0.
        profileType = arguments?.getInt(ARG_TYPE) ?: -1
        adapter = ProfileItems(inflater.context) { v -> onItemClick(v) }
        recyclerView = RecyclerView(inflater.context)
            .apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutManager = LinearLayoutManager(inflater.context)
            }
        recyclerView?.adapter = adapter
        return recyclerView
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.trackFragmentScreen(this, "DriverProfileFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is only dismissed and keeps its instance, so showSelectCarDialog reuses it
        // later.
        carSelectDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadProfileItems()
    }

    private fun onItemClick(v: View) {
        // Views the RecyclerView no longer places give -1 and are ignored, like taps made before
        // the view exists.
        val pos = recyclerView?.getChildAdapterPosition(v) ?: -1
        if (pos < 0) return
        val item = adapter?.getItem(pos)
        if (item is ProfileItems.ProfileAction) {
            if (item.actionType == ProfileItems.ProfileActionType.CHANGE_CAR) {
                if (CarRegistrationFields.isSupported(AccountManager.getAppTypeProfile())) {
                    showChangeCarMenu(v)
                } else {
                    showSelectCarDialog()
                }
            } else if (item.actionType == ProfileItems.ProfileActionType.CHANGE_PARTNER) {
                if (AccountManager.BalanceHolder.balance >= 0) {
                    startActivity(Intent(v.context, ChangePartnerActivity::class.java))
                } else {
                    ToastHelper.reportError(ErrorCatalog.CANNOT_LOAD_DATA)
                }
            }
        }
    }

    fun loadProfileItems() {
        val ctx = activity
        // Without a DriverProfileActivity host the list is emptied. It runs from onViewCreated,
        // after onCreateView has set the adapter.
        val items = (ctx as? DriverProfileActivity)?.getItems(profileType) ?: emptyList()
        adapter?.setItems(items)
    }

    private fun showChangeCarMenu(v: View) {
        // The menu is built on each click and anchored to the clicked view. Its listener keeps that
        // view.
        changeCarMenu?.dismiss()
        changeCarMenu = PopupMenu(v.context, v).apply {
            inflate(R.menu.driver_profile_change_car)
            setOnMenuItemClickListener { onChangeCarMenuItemClick(v, it) }
        }
        changeCarMenu?.show()
    }

    private fun onChangeCarMenuItemClick(v: View, item: MenuItem): Boolean {
        // Both registration items open RegistrationAutoActivity. EXTRA_INTERNAL_CHECK_STATUS is
        // true only for the status-check item, and the city is -1 when the driver city is missing
        // or not a number.
        if (item.itemId == R.id.action_check_registration_auto_status || item.itemId == R.id.action_register_new_car) {
            val intent = Intent(v.context, RegistrationAutoActivity::class.java)
                .putExtra("EXTRA_TYPE", "TYPE_INTERNAL")
                .putExtra("EXTRA_CITY", AccountManager.getDriverCity()?.toIntOrNull() ?: -1)
                .putExtra("EXTRA_CITY_TYPE", AccountManager.getAppTypeProfile().name)
                .putExtra("EXTRA_INTERNAL_CHECK_STATUS", item.itemId == R.id.action_check_registration_auto_status)
            startActivity(intent)
        } else if (item.itemId == R.id.action_select_exist_car) {
            showSelectCarDialog()
        }
        // The click counts as handled for every item, including ids not matched above.
        return true
    }

    private fun showSelectCarDialog() {
        // The dialog is built once, on first use, with the activity; if there is no activity,
        // nothing is shown.
        if (carSelectDialog == null) {
            activity?.let { ctx ->
                carSelectDialog = SelectCarDialog(ctx)
            }
        }
        carSelectDialog?.show()
    }

    companion object {
        const val ARG_TYPE = "ARG_TYPE"
    }
}
