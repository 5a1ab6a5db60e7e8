package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView

/**
 * Phone numbers: the digits of a typed number, dialling, opening links; and setting a text into a
 * view with parts of it (such as a number) in bold.
 */
class PhoneFormatter(private val view: TextView) {

    private val highlights = ArrayList<Highlight>()

    /** A part of the text shown in bold. */
    class Highlight private constructor(val part: String) {
        companion object {
            fun of(part: String): Highlight = Highlight(part)
        }
    }

    fun highlight(highlight: Highlight): PhoneFormatter {
        highlights.add(highlight)
        return this
    }

    /** Sets [text] into the view with every occurrence of the highlighted parts in bold. */
    fun setText(text: String) {
        val spannable = SpannableString(text)
        for (h in highlights) {
            if (h.part.isEmpty()) continue
            var start = text.indexOf(h.part)
            while (start >= 0) {
                spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + h.part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = text.indexOf(h.part, start + h.part.length)
            }
        }
        view.text = spannable
    }

    /** Dialling: opens the phone app with the number filled in. */
    object PhoneFormatterImpl {
        fun dial(context: Context, phone: String) = callPhone(context, phone)
    }

    companion object {
        @JvmStatic
        val instance: Companion
            get() = this

        /** Only the digits of [phone]: "+7 (912) 345-67-89" gives "79123456789". */
        fun normalize(phone: String): String = phone.filter { it.isDigit() }

        fun openUrl(context: Context, url: String): Boolean = AppConfig.openUrl(context, url)

        /** Opens the dialler with [phone]; false when no app can dial. */
        fun callPhone(context: Context, phone: String): Boolean {
            val number = phone.filter { it.isDigit() || it == '+' }
            if (number.isEmpty()) return false
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return runCatching { context.startActivity(intent) }.isSuccess
        }
    }
}
