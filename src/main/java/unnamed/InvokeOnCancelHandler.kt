/*
 * Wraps a lambda as a CancelHandler that receives the nullable cancellation cause.
 */
package unnamed

class InvokeOnCancelHandler(
        @JvmField val handler: (Throwable?) -> Unit
) : CancelHandler() {
    override fun onCancel(cause: Throwable?) {
        handler(cause)
    }
}
