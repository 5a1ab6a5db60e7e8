/*
 * Turns a v74 into a z64 built from its a_4 value and f() result.
 */
package unnamed

fun v74.toRouteItem(): z64 {
    return z64(this.a_4, this.f())
}
