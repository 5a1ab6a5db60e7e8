package unnamed

import kotlin.jvm.JvmField

object DecisionHolder {
    @JvmField
    val NO_DECISION: Any = NamedSymbol("NO_DECISION")
}
