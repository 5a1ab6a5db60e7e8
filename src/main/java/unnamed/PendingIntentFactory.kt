/*
 * Creates activity and broadcast PendingIntents. It adds FLAG_IMMUTABLE on Android 12 (API 31) and
 * newer, and passes the caller's flags unchanged on older versions.
 */
package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object PendingIntentFactory {
    fun createActivity(
        context: Context,
        requestCode: Int,
        intent: Intent,
        flags: Int
    ): PendingIntent = PendingIntent.getActivity(
        context,
        requestCode,
        intent,
        withImmutableFlag(flags)
    )

    fun createBroadcast(
        context: Context,
        requestCode: Int,
        intent: Intent,
        flags: Int
    ): PendingIntent = PendingIntent.getBroadcast(
        context,
        requestCode,
        intent,
        withImmutableFlag(flags)
    )

    internal fun withImmutableFlag(flags: Int): Int {
        // Example: FLAG_UPDATE_CURRENT on API 31 becomes FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE,
        // while on API 30 it stays as given.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags or PendingIntent.FLAG_IMMUTABLE
        } else {
            flags
        }
    }
}
