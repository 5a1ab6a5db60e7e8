/*
 * Declares readiness and activity checks, response handling, and key generation with an optional
 * callback and tag.
 */
package unnamed

import org.json.JSONObject

interface KeyGenerator : BaseGenerator {
	fun isReady(): Boolean

	fun isActive(): Boolean

	fun handleResponse(response: JSONObject): Boolean

	fun generateKey(callback: GenerateCallback? = null, initialRequestTag: String? = null)
}
