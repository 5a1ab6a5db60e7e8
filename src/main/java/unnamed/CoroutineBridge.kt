/*
 * Blocks the calling thread until the session's fetch finishes, then returns what unwrap yields.
 */
package unnamed

import kotlinx.coroutines.runBlocking

internal fun CameraSession.runBlocking() = runBlocking {
    fetch().unwrap()
}
