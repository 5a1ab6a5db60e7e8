/*
 * Holds NO_DECISION, a single shared Symbol marker; @JvmField exposes it as a static field to
 * Java.
 */
package unnamed

import kotlin.jvm.JvmField

object DecisionHolder {
    @JvmField
    val NO_DECISION: Any = Symbol("NO_DECISION")
}
