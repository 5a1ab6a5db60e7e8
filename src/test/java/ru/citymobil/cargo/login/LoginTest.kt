/*
 * Runs login and logout end to end under Robolectric, with PushTokenShadow supplying the device's
 * push token and StubServerRule answering the app's requests. A MainActivity launched without a
 * stored login starts EnterActivity. The helpers type a phone there, submit it, find the
 * activation code dialog by its input label and enter a code. Tests check AccountManager,
 * Preferences and the server's request log, including whether a request was encrypted. One test
 * calls RequestExecutor directly, with no screen, to check the key exchange and the decrypted
 * answer.
 */
package ru.citymobil.cargo.login

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.citymobil.cargo.R
import ru.citymobil.cargo.testing.AppHarness
import ru.citymobil.cargo.testing.PushTokenShadow
import ru.citymobil.cargo.testing.StubServerRule
import ru.seltetia.android.pult.ui.activity.EnterActivity
import ru.seltetia.android.pult.ui.activity.MainActivity
import stubserver.Driver
import stubserver.Seeds
import unnamed.AccountManager
import unnamed.ApiEndpoints
import unnamed.EventBus
import unnamed.JsonResponse
import unnamed.NotificationStore
import unnamed.StatusResponse
import unnamed.Preferences
import unnamed.RequestExecutor
import unnamed.RequestType

/** Login by phone with the SMS activation code, its error paths, and logout. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PushTokenShadow::class])
class LoginTest {

    @get:Rule
    val server = StubServerRule()

    private fun loginScreen(): Activity {
        // A fresh MainActivity with no login starts EnterActivity, which followStarted returns.
        val enter = AppHarness.followStarted(AppHarness.launch(MainActivity::class.java, null))
        assertTrue(enter is EnterActivity)
        return enter!!
    }

    private fun submitPhone(enter: Activity, phone: String) {
        enter.findViewById<EditText>(R.id.view_phone_number).setText(phone)
        enter.findViewById<android.view.View>(R.id.view_btn_submit).performClick()
    }

    /**
     * Shown dialogs can include older ones, so the last one still showing whose input label reads
     * the activation code text is taken; null until it appears.
     */
    private fun codeDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it.findViewById<TextView>(R.id.dialog_message_input_label)?.text == it.context.getString(R.string.activation_code)
    }

    /**
     * The code is passed as a function so it is read only after the dialog appears, once the
     * server has issued it.
     */
    private fun enterCode(code: () -> String) {
        AppHarness.idleUntil("the activation code dialog") { codeDialog() != null }
        val dialog = codeDialog()!!
        dialog.findViewById<EditText>(R.id.dialog_message_message_input_text).setText(code())
        dialog.findViewById<android.view.View>(R.id.dialog_message_positive_button).performClick()
    }

    @Test
    fun phoneLoginWithSmsCodeOpensMainScreen() {
        val enter = loginScreen()
        submitPhone(enter, "+" + Seeds.PHONE_DRIVER)
        // The server keeps the last code it issued for the phone, which is the code the app must
        // be given.
        enterCode { server.state().lastCodeFor(Seeds.PHONE_DRIVER)!! }

        AppHarness.idleUntil("the login accepted") { AccountManager.isRegistered }
        // Without a config yet the screen waits up to 2 s before it opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The main screen is only recorded as a started intent, so its class name is compared.
        AppHarness.idleUntil("the main screen") {
            shadowOf(enter).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
        assertEquals("1001", AccountManager.driverId)
        // The login went through the AES key agreed with the server, with the device's push token.
        assertTrue(server.state().requests("api/enter").last().encrypted)
        assertEquals(PushTokenShadow.TOKEN, server.state().requests("api/next_step").last().params["push_token"])
    }

    @Test
    fun wrongCodeShowsItsError() {
        submitPhone(loginScreen(), "+" + Seeds.PHONE_DRIVER)
        enterCode { "0000" }
        // The null-safe check keeps waiting while no toast has been shown yet.
        AppHarness.idleUntil("the error toast") { ShadowToast.getTextOfLatestToast()?.contains("Wrong activation code") == true }
        assertFalse(AccountManager.isRegistered)
    }

    @Test
    fun emptyPhoneShowsFieldError() {
        val enter = loginScreen()
        // A lone "+" holds no digits, so the phone field's layout must show the incorrect-number
        // error.
        submitPhone(enter, "+")
        val field = enter.findViewById<TextInputLayout>(R.id.view_phone_number_parent)
        AppHarness.idleUntil("the field error") { field.error != null }
        assertEquals(enter.getString(R.string.error_incorrect_phone_number), field.error.toString())
    }

    @Test
    fun encryptedRequestRoundTrip() {
        // The server encrypts its answers, and the PASSWORD preference gets the normalised phone
        // so that enterRequest can run without the login screen.
        server.state().settings.encryptAnswers = true
        Preferences.putString("PASSWORD", Driver.normalizePhone(Seeds.PHONE_DRIVER))
        var result: StatusResponse? = null
        RequestExecutor.execute(ApiEndpoints.enterRequest(), object : EventBus.EventListener {
            override fun onResponse(type: RequestType, response: StatusResponse) { result = response }
        })
        AppHarness.idleUntil("the decrypted answer") { result != null }
        // The answer is read as JSON here, so the app must have decrypted the server's encrypted
        // answer first.
        assertEquals("spb", (result as JsonResponse).json.optString("wcity"))
        // Exactly one key exchange must precede the request.
        val exchange = server.state().requests("api/key_exchange").single()
        assertEquals(2048, exchange.params["dh_p"]!!.toBigInteger().bitLength()) // RFC 3526's group, not a 512-bit prime
        assertEquals("2", exchange.params["dh_g"])
        assertTrue(server.state().requests("api/enter").single().encrypted)
        // After the exchange the stored encryption key must be valid.
        assertTrue(NotificationStore.encryptionKey().isValid())
    }

    @Test
    fun logoutReturnsToLoginScreen() {
        val driver = server.loginAs(Seeds.PHONE_DRIVER)
        val main = AppHarness.launch(MainActivity::class.java, null)
        // Signing out must both end the server session and clear the stored IS_REGISTERED flag;
        // each is awaited because the server call is asynchronous.
        AccountManager.signOut(main)
        AppHarness.idleUntil("the server logout") { !driver.signedIn }
        AppHarness.idleUntil("the stored login dropped") { !Preferences.getBoolean("IS_REGISTERED", false) }
        // The main screen starts a new instance of itself and finishes, and that instance then
        // starts the login screen.
        val relaunched = AppHarness.followStarted(main)
        assertTrue(relaunched!!.isFinishing)
        assertTrue(AppHarness.followStarted(relaunched) is EnterActivity)
    }
}
