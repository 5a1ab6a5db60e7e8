package unnamed

import android.widget.TextView

/**
 * Sets a text on a TextView with the given parts emphasised (bold).
 */
class TextStyler(textView: TextView) {

    private val builder = SpanTextBuilder(textView)

    /**
     * Parts of the text to emphasise.
     */
    class Span private constructor(internal val rule: SpanTextBuilder.SpanRule) {
        companion object {
            @JvmStatic
            fun of(vararg parts: String): Span = Span(SpanTextBuilder.titleSpans(*parts))
        }
    }

    fun addSpan(span: Span): TextStyler {
        builder.addSpan(span.rule)
        return this
    }

    fun setText(text: CharSequence): TextStyler {
        builder.setText(text)
        return this
    }
}
