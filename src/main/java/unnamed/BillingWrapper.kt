/*
 * Holds a BillingClient, a Handler that defaults to the main looper, and an insertion-ordered set
 * of pending objects.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient

internal class BillingWrapper @JvmOverloads constructor(
    val billingClient: BillingClient,
    val mainHandler: Handler = Handler(Looper.getMainLooper())
) {
    val pendingObjects: MutableSet<Any> = LinkedHashSet()
}
