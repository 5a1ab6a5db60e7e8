package unnamed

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

    private val builder = SpanTextBuilder(textView)

    fun applyLinks(links: Links): TextLinkHelper {
        builder.addSpan(SpanTextBuilder.SpanRule(links.parts) { TextLinkSpan(links.onClick) })
        return this
    }

    /**
     * Puts text into the TextView with every occurrence of the links' parts made clickable.
     */
    fun setText(text: CharSequence): TextLinkHelper {
        builder.setText(text)
        textView.movementMethod = LinkMovementMethod.getInstance()
        return this
    }
}
