/*
 * Wraps a list of chat items and always passes status 1 to StatusResponse.
 */
package unnamed

class MessageListState(
        val messages: ArrayList<ChatItem>
) : StatusResponse(1)
