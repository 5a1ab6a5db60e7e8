package unnamed

import android.content.Context

/** Opens the dialler with a number. */
object PhoneCaller {
    fun call(context: Context, phone: String): Boolean = PhoneFormatter.callPhone(context, phone)
}
