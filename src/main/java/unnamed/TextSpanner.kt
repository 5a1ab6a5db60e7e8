package unnamed

import android.widget.TextView

/**
 * Sets a text on a TextView with given parts drawn at their own size.
 */
class TextSpanner(textView: TextView) {

    private val builder = SpanTextBuilder(textView)

    fun addSpan(rule: SpanTextBuilder.SpanRule): TextSpanner {
        builder.addSpan(rule)
        return this
    }

    fun setText(text: CharSequence): TextSpanner {
        builder.setText(text)
        return this
    }

    companion object {
        /**
         * The parts drawn at sizePx pixels.
         */
        @JvmStatic
        fun sizeSpan(parts: Array<out String>, sizePx: Int): SpanTextBuilder.SpanRule =
            SpanTextBuilder.sizeSpan(parts, sizePx)
    }
}
