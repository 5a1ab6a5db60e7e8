/*
 * Wraps a nullable FeatureGate in a field exposed directly to Java.
 */
package unnamed

import kotlin.jvm.JvmField

class StateHolder(@JvmField val state: FeatureGate?)
