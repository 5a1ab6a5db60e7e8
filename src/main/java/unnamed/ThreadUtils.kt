/*
 * Builds an event loop bound to the thread that calls eventLoop.
 */
package unnamed

fun eventLoop(): EventLoop = ThreadEventLoop(Thread.currentThread())
