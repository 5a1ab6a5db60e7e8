// Stand-in for the dispatch API server (test support, not part of the app): the chats.
package stubserver;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * The three chats of the driver's console (kept in {@link ChatData}).
 * <ul>
 * <li>Client chat of an order (ChatSession CLIENT): api/chat_client_send (token = the order id, msg,
 * type 0 text / 1 image Base64 / 2 location "lat,lon", last_id) → status 1, mid (the new message),
 * mid_old (the newest before it); api/chat_client_messages (token, last_id) → status 1, msgs after
 * last_id [{id, type, data, date, from}]. A token that is no order id: status 0
 * "chat_unavailable_order_not_from_app".</li>
 * <li>Dispatcher chat (ChatSession LOGIST): api/chat_logist_send, api/chat_logist_messages, the same
 * without token.</li>
 * <li>Quality-control chat (ChatClient) in the envelope {"head": {"status"}, "body": {...}}:
 * api/okk/auth (order_id, 0 = the driver's own chat) → a new token, "syncId" (newest idx), "yourId"
 * (the driver), "newMsgs" (the newest okkFirstPage messages [{idx, sender {id, name}, msg, date}]);
 * api/okk/messages (token, chat_id, from) → the messages after idx "from", "syncId" the last one
 * given; api/okk/send (token, chat_id, msg, client_id, date, sync_id) → "syncId": the new message's
 * idx when the client had seen everything before it, else its own sync_id (its next fetch brings
 * what it missed and its message). An unknown or expired token: head.status -3; an empty message:
 * -2; a negative order: -6.</li>
 * </ul>
 * With {@code autoReply} on, the other side answers each message of the driver at once (the answer
 * names what it got); the app sees it with its next fetch.
 */
public final class ChatModule implements ApiModule {

    public static final int OKK_OK = 1;
    public static final int OKK_INVALID = -2;
    public static final int OKK_UNAUTHORIZED = -3;
    public static final int OKK_NOT_FOUND = -6;

    private static final DateTimeFormatter MOMENT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm", Locale.US);

    @Override
    public void install(Router router, ServerState state) {
        router.driverApi("chat_client_send", (request, driver) -> {
            long orderId = orderOf(request);
            return send(state, request, driver, data(state).clientChat(driver.id, orderId), ChatData.clientId(orderId));
        });
        router.driverApi("chat_client_messages", (request, driver) ->
                messages(state, request, data(state).clientChat(driver.id, orderOf(request))));
        router.driverApi("chat_logist_send", (request, driver) ->
                send(state, request, driver, data(state).logistChat(driver.id), ChatData.DISPATCHER));
        router.driverApi("chat_logist_messages", (request, driver) ->
                messages(state, request, data(state).logistChat(driver.id)));

        router.driverApi("okk/auth", (request, driver) -> okkAuth(state, request, driver));
        router.driverApi("okk/messages", (request, driver) -> okkMessages(state, request, driver));
        router.driverApi("okk/send", (request, driver) -> okkSend(state, request, driver));
    }

    private static ChatData data(ServerState state) {
        return state.data(ChatData.class, ChatData::new);
    }

    // ------------------------------------------------------------------ client and dispatcher chats

    /** The order a client chat belongs to: its token. */
    private static long orderOf(ApiRequest request) throws ApiError {
        long orderId = request.longParam("token", 0);
        if (orderId <= 0) {
            throw new ApiError(0, "This order has no chat with its client", "chat_unavailable_order_not_from_app");
        }
        return orderId;
    }

    private static JsonObject send(ServerState state, ApiRequest request, Driver driver, ChatData.Chat chat, String otherSide)
            throws ApiError {
        int type = request.intParam("type", ChatData.TEXT);
        String text = request.param("msg", "");
        String content = checkedContent(type, text);
        long before = chat.newest();
        ChatData.Message sent = chat.add(driver.id, type, content, state.now());
        if (data(state).autoReply) {
            chat.add(otherSide, ChatData.TEXT, reply(state, chat, sent, otherSide), state.now());
        }
        return Answers.ok().put("mid", sent.id).put("mid_old", before);
    }

    /** The message as kept: a text that is not empty, a readable location, an image in Base64. */
    private static String checkedContent(int type, String text) throws ApiError {
        if (text.trim().isEmpty()) {
            throw new ApiError(0, "The message is empty", "try_again");
        }
        switch (type) {
            case ChatData.TEXT:
                return text;
            case ChatData.LOCATION:
                double[] point = point(text);
                if (point == null) throw new ApiError(0, "Unreadable location: " + text, "try_again");
                return String.format(Locale.US, "%.6f,%.6f", point[0], point[1]);
            case ChatData.IMAGE:
                try {
                    if (Base64.getDecoder().decode(text).length == 0) throw new IllegalArgumentException("empty");
                } catch (IllegalArgumentException e) {
                    throw new ApiError(0, "Unreadable image", "try_again");
                }
                return text;
            default:
                throw new ApiError(0, "Unknown message type " + type, "try_again");
        }
    }

    private static double[] point(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lon = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return null;
            return new double[]{lat, lon};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject messages(ServerState state, ApiRequest request, ChatData.Chat chat) {
        JsonArray msgs = new JsonArray();
        for (ChatData.Message m : chat.after(request.longParam("last_id", 0))) {
            msgs.add(new JsonObject()
                    .put("id", m.id)
                    .put("type", m.type)
                    .put("data", m.data)
                    .put("date", moment(state, m.at))
                    .put("from", m.from));
        }
        return Answers.ok().put("msgs", msgs);
    }

    /** What the other side answers to [sent]: it tells what it got. */
    private static String reply(ServerState state, ChatData.Chat chat, ChatData.Message sent, String otherSide) {
        String got;
        switch (sent.type) {
            case ChatData.LOCATION:
                got = "your location " + sent.data;
                break;
            case ChatData.IMAGE:
                got = "your photo (" + Math.max(1, Base64.getDecoder().decode(sent.data).length / 1024) + " KB)";
                break;
            default:
                got = "\"" + shorten(sent.data) + "\"";
        }
        if (ChatData.DISPATCHER.equals(otherSide)) {
            return "Dispatcher: got " + got + " at " + clock(state, sent.at) + " (message " + sent.id + "), we are on it.";
        }
        return "Client of order " + chat.orderId + ": I got " + got + ", thank you!";
    }

    // ------------------------------------------------------------------ quality control (OKK)

    private static JsonObject okkAuth(ServerState state, ApiRequest request, Driver driver) {
        long orderId = request.longParam("order_id", 0);
        if (orderId < 0) return envelope(OKK_NOT_FOUND, null);
        ChatData data = data(state);
        ChatData.Chat chat = data.okkChat(driver.id, orderId);
        ChatData.Token token = data.issueToken(chat, state.now());
        List<ChatData.Message> all = chat.messages();
        List<ChatData.Message> page = all.subList(Math.max(0, all.size() - data.okkFirstPage), all.size());
        return envelope(OKK_OK, new JsonObject()
                .put("token", token.value)
                .put("syncId", chat.newest())
                .put("yourId", driverNumber(driver))
                .put("newMsgs", okkList(state, driver, page)));
    }

    private static JsonObject okkMessages(ServerState state, ApiRequest request, Driver driver) {
        ChatData.Token token = data(state).liveToken(request.param("token"), state.now());
        if (token == null || !token.chat.driverId.equals(driver.id)) return envelope(OKK_UNAUTHORIZED, null);
        long from = request.longParam("from", 0);
        List<ChatData.Message> after = token.chat.after(from);
        long syncId = after.isEmpty() ? Math.min(from, token.chat.newest()) : after.get(after.size() - 1).id;
        return envelope(OKK_OK, new JsonObject()
                .put("syncId", syncId)
                .put("yourId", driverNumber(driver))
                .put("newMsgs", okkList(state, driver, after)));
    }

    private static JsonObject okkSend(ServerState state, ApiRequest request, Driver driver) {
        ChatData data = data(state);
        ChatData.Token token = data.liveToken(request.param("token"), state.now());
        if (token == null || !token.chat.driverId.equals(driver.id)) return envelope(OKK_UNAUTHORIZED, null);
        String text = request.param("msg", "");
        if (text.trim().isEmpty()) return envelope(OKK_INVALID, null);
        ChatData.Chat chat = token.chat;
        long seen = request.longParam("sync_id", 0);
        long before = chat.newest();
        ChatData.Message sent = chat.add(driver.id, ChatData.TEXT, text, state.now());
        if (data.autoReply) {
            chat.add(String.valueOf(ChatData.OPERATOR_ID), ChatData.TEXT,
                    data.operatorName + ": request " + sent.id
                            + (chat.orderId > 0 ? " about order " + chat.orderId : "")
                            + " registered at " + clock(state, sent.at) + ", we will answer here.",
                    state.now());
        }
        return envelope(OKK_OK, new JsonObject().put("syncId", seen == before ? sent.id : seen));
    }

    private static JsonArray okkList(ServerState state, Driver driver, List<ChatData.Message> messages) {
        ChatData data = data(state);
        JsonArray list = new JsonArray();
        for (ChatData.Message m : messages) {
            boolean own = m.from.equals(driver.id);
            list.add(new JsonObject()
                    .put("idx", m.id)
                    .put("sender", new JsonObject()
                            .put("id", own ? driverNumber(driver) : ChatData.OPERATOR_ID)
                            .put("name", own ? driver.name : data.operatorName))
                    .put("msg", m.data)
                    .put("date", moment(state, m.at)));
        }
        return list;
    }

    private static JsonObject envelope(int status, JsonObject body) {
        return new JsonObject()
                .put("head", new JsonObject().put("status", status))
                .put("body", body);
    }

    private static long driverNumber(Driver driver) {
        try {
            return Long.parseLong(driver.id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String moment(ServerState state, long at) {
        return MOMENT.format(Instant.ofEpochMilli(at).atZone(state.zone()));
    }

    private static String clock(ServerState state, long at) {
        return CLOCK.format(Instant.ofEpochMilli(at).atZone(state.zone()));
    }

    private static String shorten(String text) {
        String t = text.trim().replaceAll("\\s+", " ");
        return t.length() <= 60 ? t : t.substring(0, 57) + "...";
    }
}
