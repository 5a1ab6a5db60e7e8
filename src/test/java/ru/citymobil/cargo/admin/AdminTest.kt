/*
 * Checks the admin panel's order-tracking mode end to end against the stub server. An executing
 * order with a driver and a destination is seeded, the app is launched as a driver, and the test
 * walks from the orders tab to the order's details and then to AdminActivity by long-clicking the
 * work-status row. Pressing the track-order button must make exactly one route request and leave
 * the last known location at the order's start point.
 */
package ru.citymobil.cargo.admin

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.citymobil.cargo.R
import ru.citymobil.cargo.testing.AppHarness
import ru.citymobil.cargo.testing.StubServerRule
import ru.seltetia.android.pult.helper.LocationHelper
import ru.seltetia.android.pult.ui.activity.AdminActivity
import ru.seltetia.android.pult.ui.activity.MainActivity
import stubserver.OrdersModule
import stubserver.Seeds
import unnamed.UserRoles

/** A tester opens the admin panel from the order's work-status row and drives along the order's road route. */
@RunWith(RobolectricTestRunner::class)
class AdminTest {
    @get:Rule
    val server = StubServerRule()

    @Test
    fun testerDrivesAlongTheRouteOfTheOrder() {
        // The seeded order's fields are set while holding the state object's lock, so every field
        // is in place before the lock is released.
        synchronized(server.state()) {
            val order = OrdersModule.data(server.state())
                .add(OrdersModule.EXECUTING, server.state().now() / 1000 + 900, 800, "Ligovsky prospekt 10", 59.93, 30.36)
            order.driverId = "1002"
            order.destination = "Pulkovo airport"
            order.destinationLat = 59.8003
            order.destinationLng = 30.2625
        }
        server.loginAs(Seeds.NICK_DRIVER)
        val main = AppHarness.launch(MainActivity::class.java, null)
        // The test waits for the tester role before it starts navigating.
        AppHarness.idleUntil("the tester role from the config") { UserRoles.Access.has(UserRoles.Access.Role.TESTER) }
        main.selectTab(MainActivity.Tab.ORDERS.ordinal)
        AppHarness.idle()
        val list = main.supportFragmentManager.findFragmentByTag(MainActivity.Tab.ORDERS.name)!!.requireView()
            .findViewById<RecyclerView>(R.id.view_recycler_view)
        // The test waits until the list holds exactly one row, so child 0 is the seeded order.
        AppHarness.idleUntil("the order row") { list.childCount == 1 }
        list.getChildAt(0).performClick()
        val details = AppHarness.followStarted(main)!!
        details.findViewById<View>(R.id.view_work_status_parent).performLongClick()
        val admin = AppHarness.followStarted(details) as AdminActivity

        admin.findViewById<View>(R.id.view_admin_btn_location_mode_track_order).performClick()
        // The toast reading "OK" is the signal that route tracking finished.
        AppHarness.idleUntil("the route") { ShadowToast.getTextOfLatestToast() == "OK" }
        assertEquals(1, server.state().requests("api/route").size)
        val at = LocationHelper.lastLocation()
        assertNotNull(at)
        // A tolerance of 1e-6 degrees requires the location to match the order's start point
        // almost exactly.
        assertEquals(59.93, at!!.latitude, 1e-6)
        assertEquals(30.36, at.longitude, 1e-6)
    }
}
