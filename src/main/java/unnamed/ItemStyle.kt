/*
 * Carries an integer value plus display settings that default to white text on black with an empty
 * label. Each with-method changes this instance and returns it for chaining.
 */
package unnamed

import android.graphics.Color

class ItemStyle(val value: Int) {

    var backgroundColor: Int = Color.BLACK
        private set
    var textColor: Int = Color.WHITE
        private set
    var label: String = ""
        private set

    fun withLabel(label: String): ItemStyle {
        this.label = label
        return this
    }

    fun withBackgroundColor(backgroundColor: Int): ItemStyle {
        this.backgroundColor = backgroundColor
        return this
    }

    fun withTextColor(textColor: Int): ItemStyle {
        this.textColor = textColor
        return this
    }
}
