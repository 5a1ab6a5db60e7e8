/*
 * Joins Md5Hex.md5Hex of key with the current version number.
 */
package unnamed

class CacheKey2 (
        val key: String
) {

    var version: Long = 0

    fun toFullKey(): String {
        return "${Md5Hex.md5Hex(key)}$version"
    }
}
