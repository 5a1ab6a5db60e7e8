/*
 * A runtime exception that carries a coroutine context, uses it as its message, and keeps no stack
 * trace.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class ContextException(@Transient val context: CoroutineContext): RuntimeException() {

    override fun fillInStackTrace(): Throwable = this.also { stackTrace = emptyArray() }

    override fun getLocalizedMessage(): String = context.toString()
}
