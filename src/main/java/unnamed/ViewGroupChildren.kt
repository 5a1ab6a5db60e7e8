package unnamed

import android.view.View
import android.view.ViewGroup

/** The direct children of this group, in order. */
val ViewGroup.children: Sequence<View>
    get() = sequence {
        for (i in 0 until childCount) yield(getChildAt(i))
    }
