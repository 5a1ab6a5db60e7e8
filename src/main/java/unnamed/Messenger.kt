/*
 * Declares a chat session's contract: lifecycle control, sending text, location or image messages
 * with a Boolean result, and access to stored messages by id.
 */
package unnamed

import android.graphics.Bitmap
import java.io.File

interface Messenger {
    enum class UserRole {
        CLIENT, LOGIST, OKK
    }

    enum class MessageType {
        TEXT, LOCATION, IMAGE
    }

    fun start()
    fun stop()
    fun flush()
    fun clear2()
    fun sendText(text: String): Boolean
    fun sendLocation(point: GeoPoint): Boolean
    fun sendImage(file: File, bitmap: Bitmap?): Boolean
    fun getSessionId(): String
    /**
     * Tells callers which message kinds this session accepts.
     */
    fun getSupportedTypes(): Set<MessageType>
    val items: Collection<ChatMessage>
    fun getItem(messageId: Long): ChatMessage?
    fun removeItem(messageId: Long)
}
