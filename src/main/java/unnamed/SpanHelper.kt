package unnamed

import android.widget.TextView

/**
 * Sets a text on a TextView with styles applied to given parts of it.
 */
class SpanHelper(textView: TextView) {

    private val builder = SpanTextBuilder(textView)

    /**
     * A style and the parts of the text it applies to.
     */
    class Style private constructor(internal val rule: SpanTextBuilder.SpanRule) {
        companion object {
            /**
             * The parts set off at their own size (e.g. a smaller level name after the rating).
             */
            @JvmStatic
            fun highlight(parts: Array<out String>, sizePx: Int): Style =
                Style(SpanTextBuilder.sizeSpan(parts, sizePx))
        }
    }

    fun style(style: Style): SpanHelper {
        builder.addSpan(style.rule)
        return this
    }

    fun setText(text: CharSequence): SpanHelper {
        builder.setText(text)
        return this
    }
}
