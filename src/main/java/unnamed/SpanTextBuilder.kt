package unnamed

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView

/**
 * Sets a text on a TextView with styles applied to given parts of it: each rule names the
 * substrings it styles, and every occurrence of them in the text gets the rule's span.
 */
class SpanTextBuilder(private val textView: TextView) {

    /**
     * The substrings to style and how to make one span for each occurrence.
     */
    class SpanRule(val parts: Array<out String>, val spanFactory: () -> Any)

    private val rules = ArrayList<SpanRule>()

    /**
     * Styles the given titles (the labels in front of values).
     */
    fun setTitles(rule: SpanRule): SpanTextBuilder = addSpan(rule)

    fun addSpan(rule: SpanRule): SpanTextBuilder {
        rules.add(rule)
        return this
    }

    /**
     * Puts the text with all rules applied into the TextView.
     */
    fun setText(text: CharSequence): SpanTextBuilder {
        val spannable = SpannableString(text)
        val plain = text.toString()
        for (rule in rules) {
            for (part in rule.parts) {
                if (part.isEmpty()) continue
                var from = plain.indexOf(part)
                while (from >= 0) {
                    spannable.setSpan(rule.spanFactory(), from, from + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    from = plain.indexOf(part, from + part.length)
                }
            }
        }
        textView.text = spannable
        return this
    }

    companion object {
        /**
         * Bold titles.
         */
        @JvmStatic
        fun titleSpans(vararg titles: String): SpanRule = SpanRule(titles) { StyleSpan(Typeface.BOLD) }

        /**
         * The parts drawn at sizePx pixels.
         */
        @JvmStatic
        fun sizeSpan(parts: Array<out String>, sizePx: Int): SpanRule = SpanRule(parts) { AbsoluteSizeSpan(sizePx) }
    }
}
