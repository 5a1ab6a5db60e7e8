/*
 * Collects ExceptionHandlerService implementations once via ServiceLoader, and passes a throwable
 * to the current thread's uncaught-exception handler.
 */
package unnamed

import java.util.ServiceLoader

val services: Collection<ExceptionHandlerService> = ServiceLoader.load(ExceptionHandlerService::class.java, ExceptionHandlerService::class.java.classLoader).iterator().asSequence().toList()

fun reportUncaught(throwable: Throwable) {
    with(Thread.currentThread()) {
        uncaughtExceptionHandler.uncaughtException(this, throwable)
    }
}
