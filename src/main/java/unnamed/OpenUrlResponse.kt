package unnamed

/**
 * The server asks to show a page to the driver before going on (status 5), e.g. an offer to
 * accept: [url] with the screen title [title].
 */
class OpenUrlResponse(val url: String, val title: String, status: Int) : StatusResponse(status)
