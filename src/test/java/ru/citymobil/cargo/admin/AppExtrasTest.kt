/*
 * Robolectric tests that run the app against a stub server. signedIn logs in a seeded driver,
 * grants fine location, sets up MainActivity, idles, and then builds BaseService from the service
 * intent that setup started. The controllers are kept in fields so stop() can tear them down after
 * the test. Tests seed server data under a lock on the server state, then poll with
 * AppHarness.idleUntil until the app reaches the expected state.
 */
package ru.citymobil.cargo.admin

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import ru.citymobil.cargo.R
import ru.citymobil.cargo.testing.AppHarness
import ru.citymobil.cargo.testing.StubServerRule
import ru.seltetia.android.pult.service.BaseService
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import stubserver.GeoLookupModule
import stubserver.OrdersModule
import stubserver.Seeds
import unnamed.CountryDetector
import unnamed.OrderHolder
import unnamed.ServiceLauncher

/** The floating order window, the country lookup and the app update, as the app starts them. */
@RunWith(RobolectricTestRunner::class)
class AppExtrasTest {
    @get:Rule
    val server = StubServerRule()

    private val app = RuntimeEnvironment.getApplication()
    private var main: ActivityController<MainActivity>? = null
    private var service: ServiceController<BaseService>? = null

    @After
    fun stop() {
        // Both controllers stay null when a test never calls signedIn, so the safe calls skip
        // teardown for them.
        service?.destroy()
        main?.pause()?.stop()?.destroy()
    }

    /** The signed-in driver's main screen and the service it starts. */
    private fun signedIn(): MainActivity {
        server.loginAs(Seeds.PHONE_DRIVER)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        AppHarness.idle()
        // nextStartedService is the intent the activity started; startCommand(0, 1) passes flags 0
        // and startId 1 after onCreate has run.
        service = Robolectric.buildService(BaseService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        return main!!.get()
    }

    private fun overlayValue(): String? {
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Checks every view added to the window manager and returns the text of the first one that
        // contains the overlay value view, or null when no such window is shown.
        return Shadow.extract<ShadowWindowManagerImpl>(wm).views
            .firstNotNullOfOrNull { it.findViewById<TextView>(R.id.view_tv_overlay_value) }?.text?.toString()
    }

    @Test
    fun currentOrderFloatsWhileTheDriverIsInAnotherApp() {
        ShadowSettings.setCanDrawOverlays(true)
        synchronized(server.state()) {
            // The order is executing, started 60 seconds before the server's now (in seconds), and
            // assigned to driver 1001; its 800 is the figure the floating window must show later.
            OrdersModule.data(server.state())
                .add(OrdersModule.EXECUTING, server.state().now() / 1000 - 60, 800, "Ligovsky prospekt 10", 59.93, 30.36)
                .driverId = "1001"
        }
        signedIn().selectTab(MainActivity.Tab.ORDERS.ordinal)
        AppHarness.idleUntil("the current order") { OrderHolder.getCurrentOrder() != null }
        assertNull(overlayValue())

        // Stopping the activity puts the app in the background, which is when the window appears;
        // resuming removes it again.
        main!!.pause().stop()
        AppHarness.idleUntil("the order window") { overlayValue()?.contains("800") == true }

        main!!.start().resume()
        AppHarness.idleUntil("the order window gone") { overlayValue() == null }
    }

    @Test
    fun countryLookupAsksThisMachine() {
        synchronized(server.state()) { server.state().data(GeoLookupModule.Lookup::class.java) { GeoLookupModule.Lookup() }.country = "KZ" }
        // Port 0 picks a free loopback port, and backlog 1 lets a connection queue without a
        // reply, so detectCountry has to give up on this first URL and reach the stub server;
        // withTimeout caps the wait at 30 seconds.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent -> // a lookup service that takes the call and never answers comes first
            CountryDetector.lookupUrls = listOf("http://127.0.0.1:${silent.localPort}/json") + CountryDetector.lookupUrls
            AppHarness.followStarted(AppHarness.launch(MainActivity::class.java, null))
            assertEquals("KZ", runBlocking { withTimeout(30_000) { CountryDetector.detectCountry(app) } })
        }
        // Exactly one lookup reached the stub server's geo/country endpoint.
        assertEquals(1, server.state().requests("geo/country").size)
    }

    @Test
    fun storeWithoutUpdateSendsTheDriverToTheStorePage() {
        signedIn()
        AppHarness.idle()
        assertFalse(ServiceLauncher.isUpdateAvailable())
        val dialog = AppHarness.launch(DialogWrapper::class.java,
            Intent(app, DialogWrapper::class.java).putExtra("EXTRA_TYPE", "TYPE_NEW_VERSION_AVAILABLE"))
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_message_positive_button).performClick()
        val store = shadowOf(dialog).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=" + app.packageName), store.data)
    }
}
