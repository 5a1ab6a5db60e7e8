/*
 * Checks the main screen under Robolectric: switching tabs by selection, by broadcast and by Back,
 * error toasts, the Orders and Messages tabs, and push messages handled by AppMessagingService.
 * main() logs in the seeded phone driver and launches MainActivity, and page() finds each tab's
 * fragment by using the Tab's name as its tag. The push tests build a RemoteMessage from a Bundle
 * and pass it to a freshly set-up service. After each test, settle() waits until the HTTP client
 * has no running calls and BaseGenerator is inactive.
 */
package ru.citymobil.cargo.shell

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.citymobil.cargo.R
import ru.citymobil.cargo.testing.AppHarness
import ru.citymobil.cargo.testing.StubServerRule
import ru.seltetia.android.pult.ui.activity.ConfirmOrderActivity
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.fragment.main.MainMessagesFragment
import ru.seltetia.android.pult.ui.fragment.main.orders.OrdersFragment
import ru.seltetia.android.pult.ui.view.MMessageBox
import stubserver.InboxModule
import stubserver.OrdersModule
import stubserver.Seeds
import unnamed.AppMessagingService
import unnamed.BaseGenerator
import unnamed.CacheStore
import unnamed.ErrorCatalog
import unnamed.OrderToConfirmModel
import unnamed.RequestExecutor
import unnamed.ToastHelper

/** The main screen's tabs, the Orders and Messages tabs, and push messages. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    @get:Rule
    val server = StubServerRule()

    /** Lets the app's calls end (their answers reach the main looper, which the next test resets) and drops the inbox kept in memory, as sign-out does. */
    @After
    fun settle() {
        // Both conditions must hold in the same check, so a call still in flight or an active
        // generator keeps the wait going.
        AppHarness.idleUntil("the app's calls ended") {
            RequestExecutor.httpClient().dispatcher.runningCallsCount() == 0 && !BaseGenerator.instance.isActive()
        }
    }

    private fun main(): MainActivity {
        // The login comes before the launch, so the activity starts signed in.
        server.loginAs(Seeds.PHONE_DRIVER)
        return AppHarness.launch(MainActivity::class.java, null)
    }

    /**
     * Null when that tab's fragment has not been added yet, which is why the waits use ?. on it.
     */
    private fun page(main: MainActivity, tab: MainActivity.Tab): Fragment? =
        main.supportFragmentManager.findFragmentByTag(tab.name)

    /**
     * One string per laid-out row, with its TextViews' texts joined by spaces, so contains() can
     * match across the row's separate views.
     */
    private fun rows(list: RecyclerView): List<String> = (0 until list.childCount).map {
        texts(list.getChildAt(it)).joinToString(" ")
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Selects the Messages tab and idles so its fragment is added, then takes the first child of
     * the current inner fragment's view as the list; any other layout fails here on the cast or
     * the !!.
     */
    private fun inbox(main: MainActivity): RecyclerView {
        main.selectTab(MainActivity.Tab.MESSAGES.ordinal)
        AppHarness.idle()
        val content = (page(main, MainActivity.Tab.MESSAGES) as MainMessagesFragment).getCurrentFragment()!!
        return (content.requireView() as android.view.ViewGroup).getChildAt(0) as RecyclerView
    }

    private fun push(data: Bundle) {
        // A new service instance per push, with onMessageReceived called directly.
        Robolectric.setupService(AppMessagingService::class.java).onMessageReceived(RemoteMessage(data))
    }

    @Test
    fun tabsSwitchByBarBroadcastAndBack() {
        val main = main()
        // Map is the tab shown at launch.
        assertTrue(page(main, MainActivity.Tab.MAP)!!.isVisible)
        main.selectTab(MainActivity.Tab.ORDERS.ordinal)
        AppHarness.idle()
        assertTrue(page(main, MainActivity.Tab.ORDERS) is OrdersFragment)
        assertTrue(page(main, MainActivity.Tab.ORDERS)!!.isVisible)
        assertFalse(page(main, MainActivity.Tab.MAP)!!.isVisible)

        // The tab is named by a string extra, and the switch happens only after the broadcast is
        // delivered, so the next line waits for it.
        main.sendBroadcast(Intent("mactv.ACTION_SHOW_TAB").putExtra("mactv.EXTRA_TAB_NAME_STR", "MESSAGES"))
        AppHarness.idleUntil("the messages tab") { page(main, MainActivity.Tab.MESSAGES)?.isVisible == true }

        // Back from another tab returns to Map instead of finishing the activity.
        main.onBackPressed()
        AppHarness.idle()
        assertTrue(page(main, MainActivity.Tab.MAP)!!.isVisible)
        assertFalse(main.isFinishing)
    }

    @Test
    fun reportedErrorIsShownByTheOpenScreen() {
        main()
        ToastHelper.reportError(ErrorCatalog.ERROR_CODE_100)
        // The toast text ends with the error's code in brackets, here "[100]" for ERROR_CODE_100.
        AppHarness.idleUntil("the error toast") { ShadowToast.getTextOfLatestToast()?.endsWith("[100]") == true }
    }

    @Test
    fun ordersTabListsTheServersOrders() {
        synchronized(server.state()) {
            val order = OrdersModule.data(server.state())
                .add(OrdersModule.EXECUTING, server.state().now() / 1000 + 900, 800, "Nevsky prospekt 100", 59.93, 30.35)
            // The order is assigned a driver id before the app first loads orders.
            order.driverId = "1001"
        }
        val main = main()
        main.selectTab(MainActivity.Tab.ORDERS.ordinal)
        AppHarness.idle()
        val list = page(main, MainActivity.Tab.ORDERS)!!.requireView().findViewById<RecyclerView>(R.id.view_recycler_view)
        AppHarness.idleUntil("the order row") { rows(list).any { it.contains("Nevsky prospekt 100") } }
        // Exactly one item, so the added order is the only one listed.
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun ordersTabShowsTheErrorWhenTheServerIsGone() {
        val main = main()
        // Stopping the server before the tab opens makes the tab's load fail.
        server.server().stop()
        main.selectTab(MainActivity.Tab.ORDERS.ordinal)
        AppHarness.idle()
        val box = page(main, MainActivity.Tab.ORDERS)!!.requireView().findViewById<MMessageBox>(R.id.view_mmesage_box)
        AppHarness.idleUntil("the error box") { box.visibility == View.VISIBLE }
    }

    @Test
    fun messagesListAndDeleteOne() {
        val main = main()
        // The store fills from the server after launch and should reach two messages.
        AppHarness.idleUntil("the server's messages") { CacheStore.MessageStore.all().size == 2 }
        val list = inbox(main)
        AppHarness.idleUntil("the important message") { rows(list).any { it.contains("Documents") } }

        // The long click selects the first row, so the toolbar's delete action applies to it.
        list.getChildAt(0).performLongClick()
        AppHarness.idle()
        main.findViewById<Toolbar>(R.id.view_toolbar).menu.performIdentifierAction(R.id.action_delete, 0)
        // The list empties while the store keeps "Welcome", so this list shows only part of the
        // store.
        AppHarness.idleUntil("the row removed") { list.adapter!!.itemCount == 0 }
        assertEquals(listOf("Welcome"), CacheStore.MessageStore.all().map { it.title })
    }

    @Test
    fun pushedMessageAppearsInMessagesAndOpens() {
        val main = main()
        val list = inbox(main)
        push(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Road works")
            putString("gcm.notification.body", "Nevsky prospekt is closed")
            // The push's type is the important-message type, which is what puts it into this list.
            putString("type", InboxModule.IMPORTANT.toString())
        })
        AppHarness.idleUntil("the pushed message") { rows(list).any { it.contains("Road works") } }
        // The push also starts a preview screen, identified by its EXTRA_TYPE.
        AppHarness.idleUntil("the message's preview") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val preview = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("TYPE_SHOW_MESSAGE_PREVIEW", preview.getStringExtra("EXTRA_TYPE"))

        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Road works") }.performClick()
        AppHarness.idle()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Nevsky prospekt is closed"))
    }

    @Test
    fun commandPushOffersAnOrderAndTokenGoesToServer() {
        val driver = server.loginAs(Seeds.PHONE_DRIVER)
        val offered = synchronized(server.state()) {
            val data = OrdersModule.data(server.state())
            // offer() gives the order that goes into the command, and its toString() text is
            // embedded as the "order" value of the JSON.
            data.offer(data.orders[0], driver).toString()
        }
        // The command travels URL-encoded in the push data, so the JSON's quotes and braces are
        // encoded as UTF-8.
        val command = URLEncoder.encode("""{"type":"new_order","order":$offered}""", "utf-8")
        push(Bundle().apply { putString("command", command) })
        // Read with no idle, so the test expects the activity start to happen within
        // onMessageReceived.
        val offer = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ConfirmOrderActivity::class.java.name, offer.component!!.className)
        assertEquals(5001L, offer.getParcelableExtra<OrderToConfirmModel>("EXTRA_ORDER")!!.orderId)

        // A new token goes to a fresh service, and the wait looks for it as push_token on any
        // api/next_step request.
        Robolectric.setupService(AppMessagingService::class.java).onNewToken("token-2")
        AppHarness.idleUntil("the token sent") {
            server.state().requests("api/next_step").any { it.params["push_token"] == "token-2" }
        }
    }
}
