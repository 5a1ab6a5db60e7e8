/*
 * Wraps a Waiter; toString shows it as WaiterEB(waiter).
 */
package unnamed

import kotlin.jvm.JvmField

class WaiterEvent(@JvmField val waiter: Waiter) {

    override fun toString(): String {
        return "WaiterEB($waiter)"
    }

}
