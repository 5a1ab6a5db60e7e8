package unnamed

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Sets a text on a TextView in which the given parts are tappable links; each link's action gets
 * the tapped TextView.
 */
class LinkSpanBuilder(private val textView: TextView) {

    /**
     * The parts of the text that form one link, and what a tap on them does.
     */
    class Link private constructor(val parts: Array<out String>, val onClick: (View) -> Unit) {
        companion object {
            @JvmStatic
            fun of(parts: Array<out String>, onClick: (View) -> Unit): Link = Link(parts, onClick)
        }
    }

    private val links = ArrayList<Link>()

    fun addLink(link: Link): LinkSpanBuilder {
        links.add(link)
        return this
    }

    /**
     * Puts text into the TextView with every occurrence of each link's parts made clickable.
     */
    fun build(text: CharSequence): LinkSpanBuilder {
        val spannable = SpannableString(text)
        val plain = text.toString()
        for (link in links) {
            for (part in link.parts) {
                if (part.isEmpty()) continue
                var from = plain.indexOf(part)
                while (from >= 0) {
                    spannable.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) = link.onClick(widget)
                    }, from, from + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    from = plain.indexOf(part, from + part.length)
                }
            }
        }
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
        return this
    }
}
