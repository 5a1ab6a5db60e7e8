/*
 * Stores a back-press dispatcher owner as this view's tag under a fixed id; callers on the JVM see
 * it as set.
 */
package unnamed

import android.view.View
import androidx.activity.OnBackPressedDispatcherOwner

@JvmName("set")
fun View.setOnBackPressedDispatcherOwner(onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner) {
  setTag(ViewIds.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner)
}
