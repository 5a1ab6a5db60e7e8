package unnamed

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager

/**
 * The store side of in-app updates. With the Play Store app on the device it is Play's own update
 * manager. Without it (a device without Google Play, or a Robolectric run) Play's update manager
 * can only fail, so the library's FakeAppUpdateManager stands in for the store: it never offers
 * an update (its default state), and the app carries on as "no update".
 */
object AppUpdateStore {

    const val PLAY_STORE_PACKAGE = "com.android.vending"

    fun manager(context: Context): AppUpdateManager =
        if (isPlayStoreInstalled(context)) AppUpdateManagerFactory.create(context) else FakeAppUpdateManager(context)

    fun isPlayStoreInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(PLAY_STORE_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
