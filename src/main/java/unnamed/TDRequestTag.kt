/*
 * Bundles a request body, optional tag and encryption value; equality compares all three.
 */
package unnamed

data class TDRequestTag(val request_body: String, val tag: String?, val encryption: String)
