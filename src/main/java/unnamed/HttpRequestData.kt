/*
 * Describes an HTTP request: url, headers, optional body, encryption mode and tag. It is assembled
 * through Builder and converted by toOkHttpRequest. Builder starts with GET, no body and no
 * encryption, and post switches it to POST with the given body. When a body exists,
 * toOkHttpRequest either passes it through the supplied BaseGenerator with the chosen encryption
 * type or rebuilds it as is, and sends it with post either way. toString produces a
 * space-separated log line.
 */
package unnamed

import okhttp3.Headers
import okhttp3.Request

class HttpRequestData private constructor(
        val url: String?,
        val body: RequestBody?,
        private val headers: Headers,
        val encryption: EncryptionType,
        private val method: HttpMethod,
        var tag: String?) {

    enum class HttpMethod {
        GET,
        POST
    }

    enum class EncryptionType {
        NONE, AES, TURNOVERS
    }

    /**
     * A null url becomes an empty string, which both toString and toOkHttpRequest use.
     */
    val urlOrEmpty: String
        get() = url ?: ""

    class Builder(private val url: String) {

        private val headersBuilder = Headers.Builder()
        private var encryption = EncryptionType.NONE
        private var body: RequestBody? = null
        private var method = HttpMethod.GET
        private var tag: String? = null

        fun setEncryption(encryption: EncryptionType): Builder {
            this.encryption = encryption
            return this
        }

        fun post(body: RequestBody): Builder {
            method = HttpMethod.POST
            this.body = body
            return this
        }

        fun addHeader(name: String, value: String): Builder {
            headersBuilder.add(name, value)
            return this
        }

        fun setTag(tag: String?): Builder {
            this.tag = tag
            return this
        }

        fun build() =
                HttpRequestData(url, body,
                        headersBuilder.build(), encryption, method, tag)
    }

    override fun toString(): String {
        return arrayListOf<String>().apply {
            // Null or empty tags are skipped, so tag null, encryption AES, url "u" and no body
            // gives "AES u".
            tag?.takeIf {
                it.isNotEmpty()
            }?.let {
                add(it)
            }
            add(encryption.name)
            add(urlOrEmpty)
            body?.let {
                add(it.toString())
            }
        }.joinToString(" ")
    }

    fun toOkHttpRequest(encryptProcessor: BaseGenerator?): Request {
        return Request.Builder().run {
            url(urlOrEmpty)
            headers(headers)
            // The OkHttp tag carries the body text (empty without a body), the tag and the
            // encryption name.
            tag(TDRequestTag(body?.toString()
                    ?: "", tag, encryption.name))
            // Without a body, post is never called, so the request keeps OkHttp's default GET.
            body?.let {
                if (encryptProcessor != null) {
                    post(encryptProcessor.encrypt(it, encryption))
                } else {
                    val b = it.toBuilder()
                    post(b.build())
                }
            }
            build()
        }
    }
}
