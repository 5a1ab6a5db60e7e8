/*
 * Declares a suspending pause of a given number of milliseconds.
 */
package unnamed

interface Delayer {
    suspend fun delay(timeMillis: Long)
}
