package unnamed

import kotlin.jvm.JvmField

class RemovedItem(
    @JvmField val reference: ListNode
) {

    override fun toString(): String = "Removed[$reference]"
}
