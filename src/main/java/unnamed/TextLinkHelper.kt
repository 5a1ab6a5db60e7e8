package unnamed

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView

/**
 * Sets a text on a TextView in which the given parts are tappable links.
 */
class TextLinkHelper(private val textView: TextView) {

    /**
     * The parts of the text that form one link, and what a tap on them does.
     */
    class Links private constructor(val parts: Array<out String>, val onClick: () -> Unit) {
        companion object {
            @JvmStatic
            fun create(parts: Array<out String>, onClick: () -> Unit): Links = Links(parts, onClick)
        }
    }

    private val links = ArrayList<Links>()

    fun applyLinks(links: Links): TextLinkHelper {
        this.links.add(links)
        return this
    }

    /**
     * Puts text into the TextView with every occurrence of the links' parts made clickable.
     */
    fun setText(text: CharSequence): TextLinkHelper {
        val spannable = SpannableString(text)
        val plain = text.toString()
        for (link in links) {
            for (part in link.parts) {
                if (part.isEmpty()) continue
                var from = plain.indexOf(part)
                while (from >= 0) {
                    spannable.setSpan(TextLinkSpan(link.onClick), from, from + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    from = plain.indexOf(part, from + part.length)
                }
            }
        }
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
        return this
    }
}
