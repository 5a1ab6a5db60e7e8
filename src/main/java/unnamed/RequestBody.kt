package unnamed

import java.net.URLEncoder
import okhttp3.FormBody

/**
 * The form parameters of one [HttpCall], kept in insertion order. toString() gives the
 * url-encoded form ("a=1&b=x%20y"), which [RequestBuilder.buildRequestBody] puts after the
 * nameTCP/passTCP prefix. [owner] is the call the body belongs to, so a [BaseGenerator] that only
 * gets the body can still frame it for its call.
 */
class RequestBody {

    private val params = LinkedHashMap<String, String>()

    /**
     * Set by [HttpCall] when it takes this body.
     */
    var owner: HttpCall? = null
        internal set

    /**
     * Adds or replaces a parameter. A null value removes it, so optional parameters can be passed
     * straight through.
     */
    fun addParam(name: String, value: Any?): RequestBody {
        if (value == null) {
            params.remove(name)
        } else {
            params[name] = value.toString()
        }
        return this
    }

    fun param(name: String): String? = params[name]

    /**
     * The plain form body, without the nameTCP/passTCP frame.
     */
    fun toBuilder(): FormBody.Builder {
        val builder = FormBody.Builder(Charsets.UTF_8)
        for ((name, value) in params) {
            builder.add(name, value)
        }
        return builder
    }

    override fun toString(): String =
        params.entries.joinToString("&") { (name, value) ->
            encode(name) + "=" + encode(value)
        }

    override fun equals(other: Any?): Boolean = other is RequestBody && other.params == params

    override fun hashCode(): Int = params.hashCode()

    private fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")
}
