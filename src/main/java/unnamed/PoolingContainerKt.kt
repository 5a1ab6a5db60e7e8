/*
 * Attaches a CallbackRegistry to views through a view tag and lets a container invoke every
 * registered callback on its direct children or on all of its descendants.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

val listenerHolderTag: Int = PoolingContainerIds.pooling_container_listener_holder_tag

val isPoolingContainerTag: Int = PoolingContainerIds.is_pooling_container_tag

fun disposeDescendants(view: View) {
    for (descendant in view.descendants()) {
        descendant.getPoolingContainerListenerHolder().invokeAll()
    }
}

fun disposeChildren(viewGroup: ViewGroup) {
    for (child in viewGroup.children) {
        (child.getPoolingContainerListenerHolder()).invokeAll()
    }
}

fun View.getPoolingContainerListenerHolder(): CallbackRegistry {
    val key = listenerHolderTag
    // The registry is created on first request and stored under the tag, so later calls return
    // that same instance.
    var callbackRegistry = getTag(key) as CallbackRegistry?
    if (callbackRegistry == null) {
        callbackRegistry = CallbackRegistry()
        setTag(key, callbackRegistry)
    }
    return callbackRegistry
}

fun setPoolingContainer(view: View, value: Boolean) {
    view.setTag(isPoolingContainerTag, value)
}
