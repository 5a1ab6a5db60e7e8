/*
 * Abstract linked-list node also typed as a Throwable function; subclasses implement handle.
 */
package unnamed

internal abstract class CauseHandler : LinkedListNode(), Function1<Throwable, Unit> {
    abstract fun handle(cause: Throwable)
}
