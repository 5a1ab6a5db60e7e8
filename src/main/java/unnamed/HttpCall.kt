package unnamed

/**
 * One server request as the builders of [ApiEndpoints] make it: the path under the base URL, the
 * form parameters, the [RequestType] its result is delivered under and whether the body goes AES
 * encrypted. The full URL is resolved from [ApiEndpoints.baseUrl] each time [url] is called, so a
 * call built before the base URL changes still goes to the new server.
 */
class HttpCall(
    val path: String,
    private val requestType: RequestType,
    private val body: RequestBody = RequestBody(),
    private val encryptionType: HttpRequestData.EncryptionType = HttpRequestData.EncryptionType.NONE
) {

    init {
        body.owner = this
    }

    /**
     * The API method this call stands for (its request type), as shown in logs.
     */
    val method: RequestType
        get() = requestType

    fun url(): String = ApiEndpoints.url(path)

    fun params(): RequestBody = body

    fun type(): RequestType = requestType

    fun encryption(): HttpRequestData.EncryptionType = encryptionType

    /**
     * Key for the response cache of [RequestExecutor]: type and parameters, not the password frame
     * (which changes every day).
     */
    fun cacheKey(): String = "${requestType.name} $path?$body"

    override fun equals(other: Any?): Boolean =
        other is HttpCall && other.path == path && other.requestType == requestType &&
                other.body == body && other.encryptionType == encryptionType

    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + requestType.hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + encryptionType.hashCode()
        return result
    }

    override fun toString(): String = "${requestType.name} $path $encryptionType"
}
