package unnamed

import android.content.Context

/** Opens the dialler with a number; nothing happens without a context. */
object PhoneDialer {
    fun call(context: Context?, phone: String): Boolean =
        context?.let { PhoneFormatter.callPhone(it, phone) } ?: false
}
