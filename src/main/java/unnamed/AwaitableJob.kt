/*
 * A Job that also gives a typed result, read directly or awaited by suspending.
 */
package unnamed

interface AwaitableJob<T> : Job {

    fun getResult(): T

    suspend fun await(): T
}
