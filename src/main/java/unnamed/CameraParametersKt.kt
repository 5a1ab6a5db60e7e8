/*
 * Reads comma-separated camera parameter values and picks the first key that has any value.
 */
package unnamed

import android.hardware.Camera

fun Camera.Parameters.findFirstValues(keys: List<String>): List<String> {
    return keys
            .mapNotNull(this::splitValues)
            .firstOrNull()
            .orEmpty()
}

fun Camera.Parameters.splitValues(key: String): List<String>?
        = get(key)?.split(",")
