/*
 * Unchecked exception that carries a message and an underlying cause; either may be null.
 */
package unnamed

class WrapperException(message: String?, cause: Throwable?) : RuntimeException(message, cause) {
}
