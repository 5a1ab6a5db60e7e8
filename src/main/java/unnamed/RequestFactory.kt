package unnamed

/**
 * Request helpers for presenters: the log tag of a request type (the same as [RequestTags.of]).
 */
object RequestFactory {

    @JvmStatic
    fun createTag(type: RequestType): String = RequestTags.of(type)
}
