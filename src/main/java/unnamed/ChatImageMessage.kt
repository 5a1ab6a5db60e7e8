package unnamed

import android.graphics.Bitmap
import java.io.File
import java.util.Calendar

/**
 * An image message of a chat: the picture to show and the file it was read from or saved to (null when
 * there is none; such a message cannot be sent again).
 */
class ChatImageMessage(
    val bitmap: Bitmap,
    val file: File?,
    messageId: Long,
    date: Calendar,
    type: ContentType,
    owner: Role,
    state: Status2
) : ChatMessage(messageId, date, type, owner, state)
