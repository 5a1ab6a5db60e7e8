package unnamed

/** A completion handler: invoked once with the cause of the completion, or null. */
abstract class BaseComponent : (Throwable?) -> Unit {
    abstract override fun invoke(cause: Throwable?)
}
