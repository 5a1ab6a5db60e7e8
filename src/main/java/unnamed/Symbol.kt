/*
 * Wraps a string; its text form puts it in angle brackets, e.g. <abc>.
 */
package unnamed

class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
