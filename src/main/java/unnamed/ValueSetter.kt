/*
 * Generic single-method interface for receiving a value of type T.
 */
package unnamed

interface ValueSetter<T> {

    fun setValue(value: T)
}
