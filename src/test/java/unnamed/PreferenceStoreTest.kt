/*
 * Robolectric tests of PreferenceStore, run on a plain Application instead of the app's own
 * Application class. Before each test, setUp hands Preferences the test application, ahead of any
 * PreferenceStore call. Each test checks the companion's typed values and its chat, translation
 * and model settings the same way: read the default, write a value, read it back. That pattern
 * relies on each test starting with no stored values. The last test implements the interface
 * itself over an in-memory map.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * PreferenceStore is both the WorkManager-style store interface and, through its companion, the
 * settings store the chat, the open-orders pool, the geozone mode and the order alerts keep their
 * values in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PreferenceStoreTest {

    @Before
    fun setUp() {
        Preferences.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun typedValuesAreKeptUnderTheirKeys() {
        // Reads the default 0 while nothing is stored; setInt and putInt both write an Int that
        // getInt then returns.
        assertEquals(0, PreferenceStore.getInt("OPEN_ORDERS_LAST_FILTER", 0))
        PreferenceStore.setInt("OPEN_ORDERS_LAST_FILTER", 2)
        assertEquals(2, PreferenceStore.getInt("OPEN_ORDERS_LAST_FILTER", 0))
        PreferenceStore.putInt("DRIVER_GEOZONE_MODE", 3)
        assertEquals(3, PreferenceStore.getInt("DRIVER_GEOZONE_MODE", 0))

        assertTrue(PreferenceStore.getBoolean("ALERT_ORDERS_DIALOG_FOR_TYPE_ENABLED_X", true))
        PreferenceStore.putBoolean("ALERT_ORDERS_DIALOG_FOR_TYPE_ENABLED_X", false)
        assertFalse(PreferenceStore.getBoolean("ALERT_ORDERS_DIALOG_FOR_TYPE_ENABLED_X", true))
        PreferenceStore.putLong("ALERT_ORDERS_DIALOG_DISABLED_TO_TIMESHTAMP_X", 1234L)
        assertEquals(1234L, PreferenceStore.getLong("ALERT_ORDERS_DIALOG_DISABLED_TO_TIMESHTAMP_X", -1L))
    }

    @Test
    fun chatSettingsAreKeptPerSession() {
        // Entries are kept per id, so the value for order-1 leaves order-2 at the default passed
        // in.
        PreferenceStore.chatState.set("order-1", 1)
        assertEquals(1, PreferenceStore.chatState.get("order-1", 0))
        assertEquals(0, PreferenceStore.chatState.get("order-2", 0))

        assertNull(PreferenceStore.chatTarget.get("order-1", null))
        PreferenceStore.chatTarget.set("order-1", "de")
        assertEquals("de", PreferenceStore.chatTarget.get("order-1", null))
        assertNull(PreferenceStore.chatTarget.get("order-2", null))

        assertNull(PreferenceStore.translatePrefs.get(null))
        PreferenceStore.translatePrefs.set("en")
        assertEquals("en", PreferenceStore.translatePrefs.get(null))

        // The downloaded flag is kept per language code, so setting de leaves fr at its default
        // false.
        assertFalse(PreferenceStore.modelSettings.isDownloaded("de", false))
        PreferenceStore.modelSettings.setDownloaded("de", true)
        assertTrue(PreferenceStore.modelSettings.isDownloaded("de", false))
        assertFalse(PreferenceStore.modelSettings.isDownloaded("fr", false))
    }

    @Test
    fun theStoreInterfaceStaysImplementable() {
        // Because this object overrides only setPreference and getLong, it stops compiling if the
        // interface gains another abstract member.
        val store = object : PreferenceStore {
            private val values = HashMap<String, Long?>()
            override fun setPreference(preference: Preference) {
                values[preference.key] = preference.value
            }

            override fun getLong(key: String): Long? = values[key]
        }
        assertNull(store.getLong("reschedule_needed"))
        store.setPreference(Preference("reschedule_needed", 1L))
        assertEquals(1L, store.getLong("reschedule_needed"))
    }
}
