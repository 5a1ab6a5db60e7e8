package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet

/**
 * The order time line of the current-order header: a FontableTextView in the header's text style.
 */
class OrderTimeView : FontableTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
}
