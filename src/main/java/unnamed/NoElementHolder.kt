/*
 * One top-level NO_ELEMENT Symbol, shared by all code that reads it.
 */
package unnamed

val noElement = Symbol("NO_ELEMENT")
