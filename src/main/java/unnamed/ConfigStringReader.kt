package unnamed

import java.net.URLEncoder

/**
 * String helpers of the request layer: the digest that goes into passTCP and URL encoding of
 * login data.
 */
object ConfigStringReader {

    /**
     * The digest of the formatted server date in passTCP: lower-case MD5 hex (32 characters).
     */
    class Hasher private constructor() {

        fun hash(text: String): String = Md5Hex.md5Hex(text)

        companion object {
            @JvmStatic
            val instance: Hasher = Hasher()
        }
    }

    object UrlEncoder {
        @JvmStatic
        fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")
    }
}
