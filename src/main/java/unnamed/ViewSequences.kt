package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

// This view first, then every view below it.
fun View.descendants() = sequence {
    yield(this@descendants)
    if (this@descendants is ViewGroup) {
        yieldAll(this@descendants.descendants)
    }
}
