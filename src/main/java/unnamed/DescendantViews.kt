package unnamed

import android.view.View
import android.view.ViewGroup

/** Every view below [group], depth first, without the group itself. */
fun descendantViews(group: ViewGroup): Sequence<View> = sequence {
    for (child in group.children) {
        yield(child)
        if (child is ViewGroup) yieldAll(descendantViews(child))
    }
}
