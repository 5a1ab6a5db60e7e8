package unnamed

import java.util.Calendar

/**
 * A location message of a chat: the point sent as "lat,lon" (shown as "point on the map").
 */
class ChatTextMessage(
    val location: GeoPoint,
    messageId: Long,
    date: Calendar,
    type: ContentType,
    owner: Role,
    state: Status2
) : ChatMessage(messageId, date, type, owner, state)
