package unnamed

/**
 * Tags put on requests (HttpRequestData.tag, TDRequestTag) so that log lines name the request:
 * the request type in lower case, e.g. "pult_get_phones_departments".
 */
object RequestTags {

    @JvmStatic
    fun of(type: RequestType): String = type.name.lowercase()
}
