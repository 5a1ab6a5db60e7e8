/*
 * Walks a new driver's sign-up from the login screen's secondary button to a sent application,
 * under Robolectric against the StubServerRule server. The single test picks country, service and
 * city rows by their text, then requests an SMS code. It enters a code that cannot match, delivers
 * the real one as an SMS, and fills in the form the server returns. The registrations property
 * reads the server's registration data on every access, so codes and applications are seen as they
 * stand at that moment. Helpers find rows by any matching TextView in a row's subtree, reach form
 * rows by adapter position, and pick the first choice in a dialog.
 */
package ru.citymobil.cargo.registration

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.citymobil.cargo.R
import ru.citymobil.cargo.testing.AppHarness
import ru.citymobil.cargo.testing.StubServerRule
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.activity.registration.RegistrationDriverActivity
import stubserver.RegistrationModule
import unnamed.FieldType
import unnamed.Preferences
import unnamed.RegistrationFormFragment
import unnamed.RegistrationStateFragment

/** "Become a driver" from the login screen: country, service, city, SMS code, form, sent application. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    @get:Rule
    val server = StubServerRule()

    /**
     * A getter rather than a stored value, so each read sees the server's later writes; error()
     * fails the test when the server holds no registration data.
     */
    private val registrations
        get() = server.state().data(RegistrationModule.Registrations::class.java) { error("no registration data") }

    @Test
    fun newDriverRegistersFromLoginScreen() {
        // Launching MainActivity with no login starts another screen at once, the one carrying the
        // secondary button.
        val enter = AppHarness.followStarted(AppHarness.launch(MainActivity::class.java, null))!!
        enter.findViewById<View>(R.id.view_btn_secondary).performClick()
        val reg = AppHarness.followStarted(enter) as RegistrationDriverActivity

        clickRow(reg, R.id.registration_choice_list, "Kazakhstan")
        clickRow(reg, R.id.view_recycler_view, reg.getString(R.string.registration_seltetia))
        reg.findViewById<View>(R.id.view_btn_continue).performClick()
        // Waits until the list holds exactly one row, the single city offered for this choice.
        AppHarness.idleUntil("cities") { reg.findViewById<RecyclerView>(R.id.registration_choice_list)?.childCount == 1 }
        clickRow(reg, R.id.registration_choice_list, "Astana")

        // phone, a wrong code, then the code the SMS brings
        reg.findViewById<TextView>(R.id.view_phone_number).text = "+77011234567"
        reg.findViewById<View>(R.id.view_btn_resend).performClick()
        // The codes are keyed by the phone number's digits without the plus sign.
        AppHarness.idleUntil("SMS code") { registrations.codes["77011234567"] != null }
        val code = registrations.codes["77011234567"]!!.value
        // Chooses a code that cannot match: a real code of "1111" gives "2222", and any other
        // code, such as "4821", gives "1111".
        reg.findViewById<TextView>(R.id.view_ed_code).text = if (code == "1111") "2222" else "1111"
        reg.findViewById<View>(R.id.view_btn_confirm).performClick()
        // The error on the TextInputLayout turning non-null is the sign that the code was refused.
        AppHarness.idleUntil("wrong code error") { reg.findViewById<TextInputLayout>(R.id.view_code_parent).error != null }
        assertEquals(reg.getString(R.string.error_ut_sms_code_incorrect), reg.findViewById<TextInputLayout>(R.id.view_code_parent).error)
        // assertTrue fails the test if the delivery is not taken up.
        assertTrue(SmsRetriever.deliverSms(reg, "<#> Your code: $code"))
        AppHarness.idle()
        // The code field now holds the code taken from the message text, with no typing.
        assertEquals(code, reg.findViewById<TextView>(R.id.view_ed_code).text.toString())
        reg.findViewById<View>(R.id.view_btn_confirm).performClick()
        // formFields is null until the form has loaded.
        AppHarness.idleUntil("form") { reg.formFields != null }

        // the form: an invalid plate is refused as the validator says, nothing is sent
        choose(reg, FieldType.GENDER)
        // Typed in lower case; the sent application holds "Ivanova", so the app capitalises the
        // name.
        type(reg, FieldType.SECOND_NAME, "ivanova")
        type(reg, FieldType.FIRST_NAME, "Anna")
        type(reg, FieldType.PATRONYMIC_NAME, "Petrovna")
        for (f in listOf(FieldType.AUTO_BRAND, FieldType.AUTO_MODEL, FieldType.AUTO_COLOR, FieldType.AUTO_YEAR)) choose(reg, f)
        // "12" fails the plate check, so the send is refused with the KZ helper text as the field
        // error and no application reaches the server.
        type(reg, FieldType.AUTO_LICENSE_PLATE_NUMBER, "12")
        reg.findViewById<View>(R.id.view_btn_send).performClick()
        AppHarness.idle()
        val plate = row(reg, FieldType.AUTO_LICENSE_PLATE_NUMBER).findViewById<TextInputLayout>(R.id.registration_cell_layout)
        assertEquals(reg.getString(R.string.registration_license_plate_helper_kz), plate.error)
        assertTrue(registrations.applications.isEmpty())

        // Mixed case is accepted, and the application stores the plate upper-cased as "123ABC02".
        type(reg, FieldType.AUTO_LICENSE_PLATE_NUMBER, "123abc02")
        reg.findViewById<View>(R.id.view_btn_send).performClick()
        AppHarness.idleUntil("state screen") { reg.supportFragmentManager.fragments.any { it is RegistrationStateFragment } }
        // The application is keyed by the same phone digits as the SMS code.
        val application = registrations.applications["77011234567"]
        assertNotNull(application)
        assertEquals("TAXI_KZ", application!!.appType)
        assertEquals(40, application.city)
        assertEquals("Ivanova", application.fields[FieldType.SECOND_NAME.fieldId])
        assertEquals("123ABC02", application.fields[FieldType.AUTO_LICENSE_PLATE_NUMBER.fieldId])
        assertEquals("Male", application.fields[FieldType.GENDER.fieldId])
        assertTrue(Preferences.getBoolean("REGISTRATION_HAS_SENT_APPLICATION", false))
    }

    /**
     * Idles first so the list is laid out, then matches any TextView in a row exactly; when
     * nothing matches it fails and lists every row's texts, joined with '/', to show what was
     * there.
     */
    private fun clickRow(reg: RegistrationDriverActivity, listId: Int, text: String) {
        AppHarness.idle()
        val list = reg.findViewById<RecyclerView>(listId)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { hasText(it, text) }
            ?: throw AssertionError("no row '$text' among ${list.childCount} rows: " + (0 until list.childCount).joinToString { texts(list.getChildAt(it)) })
        row.performClick()
        AppHarness.idle()
    }

    /**
     * Flattens a view's texts depth-first, joining children with '/', for use in the failure
     * message.
     */
    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString("/") { texts(view.getChildAt(it)) }
        else -> ""
    }

    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }

    /**
     * Finds the field's index in formFields and takes the view holder at that adapter position in
     * the form fragment's list; the !! fails when that row is not laid out or the field is absent.
     */
    private fun row(reg: RegistrationDriverActivity, field: FieldType): View {
        AppHarness.idle()
        val position = reg.formFields!!.indexOfFirst { it.field == field }
        val list = reg.supportFragmentManager.fragments.first { it is RegistrationFormFragment }.requireView()
            .findViewById<RecyclerView>(R.id.view_recycler_view)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun type(reg: RegistrationDriverActivity, field: FieldType, text: String) {
        // Sets the input text directly, without any key events.
        row(reg, field).findViewById<TextView>(R.id.registration_cell_input).text = text
    }

    /** Picks the first choice the server offers. */
    private fun choose(reg: RegistrationDriverActivity, field: FieldType) {
        row(reg, field).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        AppHarness.idle()
    }
}
