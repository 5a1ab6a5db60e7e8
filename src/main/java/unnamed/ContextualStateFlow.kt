/*
 * Extends StateFlowBase with overwriting one context element and with copying.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal interface ContextualStateFlow<S> : StateFlowBase<S> {
    fun overwriteContext(overwritingElement: CoroutineContext.Element): CoroutineContext

    fun copy(): ContextualStateFlow<S>
}
