/*
 * Callback that receives each new value of type T through accept.
 */
package unnamed

interface ValueConsumer<T> {
    fun accept(newValue: T)
}
