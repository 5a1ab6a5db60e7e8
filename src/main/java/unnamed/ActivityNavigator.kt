package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import ru.seltetia.android.pult.ui.activity.MainActivity

/**
 * Where the app goes when the order-offer screen (ConfirmOrderActivity) closes: back to the main
 * screen, on the Orders tab after the driver took the order, or on the map with the offered pickup
 * address when he let the offer go. The offer screen reports itself once it is really in front
 * ([onActivityShown]), which the offer log records.
 */
object ActivityNavigator {

    private const val ACTION_SHOW_TAB = "mactv.ACTION_SHOW_TAB"
    private const val EXTRA_TAB_NAME_STR = "mactv.EXTRA_TAB_NAME_STR"

    fun onActivityShown(activity: Activity) {
        AppConfig2.Events.log("Shown ${activity.javaClass.simpleName}")
    }

    /** Brings the main screen to the front on its Orders tab. */
    fun open(context: Context) = openTab(context, MainActivity.Tab.ORDERS)

    /** Brings the main screen to the front on the map; the address is written to the offer log. */
    fun openWithAddress(context: Context, address: String) {
        AppConfig2.Events.log("Open address $address")
        openTab(context, MainActivity.Tab.MAP)
    }

    private fun openTab(context: Context, tab: MainActivity.Tab) {
        val intent = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        context.sendBroadcast(Intent(ACTION_SHOW_TAB).setPackage(context.packageName).putExtra(EXTRA_TAB_NAME_STR, tab.name))
    }
}
