package ru.seltetia.android.pult.helper

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks [activity] for runtime permissions and reports, once the user has answered, whether all of
 * them were granted. The activity hands the system's answer to [handleResult].
 */
class PermissionsHelper(private val activity: Activity) {

    private val pending = HashMap<Int, ((Boolean) -> Unit)?>()
    private var nextRequestCode = FIRST_REQUEST_CODE

    /**
     * Requests [permissions]; [callback] learns whether all are granted (at once when they
     * already are).
     */
    fun request(callback: ((Boolean) -> Unit)?, vararg permissions: String) {
        if (permissions.isEmpty() || isGranted(activity, *permissions)) {
            callback?.invoke(true)
            return
        }
        val requestCode = nextRequestCode++
        pending[requestCode] = callback
        ActivityCompat.requestPermissions(activity, arrayOf(*permissions), requestCode)
    }

    /** The answer to a request of this helper; answers to other requests are ignored. */
    fun handleResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (!pending.containsKey(requestCode)) return
        val callback = pending.remove(requestCode)
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        callback?.invoke(granted)
    }

    companion object {
        private const val FIRST_REQUEST_CODE = 7100

        /** True when every one of [permissions] is granted. */
        fun isGranted(context: Context, vararg permissions: String): Boolean =
            permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }
}
