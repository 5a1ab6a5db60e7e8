// Stand-in for the dispatch API server (test support, not part of the app): the chats it keeps.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chats of the drivers (ChatModule): per driver the chat with the dispatcher, per driver and order
 * the chat with the order's client and the quality-control (OKK) chat (order 0: the driver's own), and
 * the OKK tokens. Messages are numbered 1, 2, ... in each chat. Tests and the start command can let the
 * other side write ({@link #clientWrites}, {@link #dispatcherWrites}, {@link #operatorWrites}).
 */
public final class ChatData {

    /** Message types as the app sends them. */
    public static final int TEXT = 0;
    public static final int IMAGE = 1;
    public static final int LOCATION = 2;

    /** The sender id of the dispatcher's messages ("from"). */
    public static final String DISPATCHER = "dispatcher";
    /** The id of the quality-control operator in the OKK chats. */
    public static final int OPERATOR_ID = 900;

    /** The other side answers each message of the driver. */
    public boolean autoReply = true;
    /** The name the OKK operator signs with. */
    public String operatorName = "Quality control";
    /** How long an OKK token is valid. */
    public long tokenTtlMillis = 30L * 60 * 1000;
    /** How many of the newest messages the OKK auth hands over (older ones are paged). */
    public int okkFirstPage = 20;

    /** One message. */
    public static final class Message {
        public final long id;
        public final int type;
        public final String data;
        public final long at;
        /** The sender: the driver's id, the client's ("client_" + order), DISPATCHER, or the operator's. */
        public final String from;

        Message(long id, int type, String data, long at, String from) {
            this.id = id;
            this.type = type;
            this.data = data;
            this.at = at;
            this.from = from;
        }

        @Override
        public String toString() {
            return "#" + id + " " + from + ": " + (type == IMAGE ? "[image " + data.length() + " chars]" : data);
        }
    }

    /** One chat: its messages in order. */
    public static final class Chat {
        public final String driverId;
        public final long orderId;
        private final List<Message> messages = new ArrayList<>();

        Chat(String driverId, long orderId) {
            this.driverId = driverId;
            this.orderId = orderId;
        }

        /** The id of the newest message, 0 when there is none. */
        public synchronized long newest() {
            return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).id;
        }

        public synchronized Message add(String from, int type, String data, long at) {
            Message m = new Message(newest() + 1, type, data, at, from);
            messages.add(m);
            return m;
        }

        /** The messages after [id]. */
        public synchronized List<Message> after(long id) {
            List<Message> out = new ArrayList<>();
            for (Message m : messages) {
                if (m.id > id) out.add(m);
            }
            return out;
        }

        public synchronized List<Message> messages() {
            return Collections.unmodifiableList(new ArrayList<>(messages));
        }
    }

    /** An OKK token: the chat it opens and until when. */
    public static final class Token {
        public final String value;
        public final Chat chat;
        public long expiresAt;

        Token(String value, Chat chat, long expiresAt) {
            this.value = value;
            this.chat = chat;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Chat> clientChats = new HashMap<>();
    private final Map<String, Chat> logistChats = new HashMap<>();
    private final Map<String, Chat> okkChats = new HashMap<>();
    private final Map<String, Token> tokens = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public synchronized Chat clientChat(String driverId, long orderId) {
        return clientChats.computeIfAbsent(driverId + "/" + orderId, k -> new Chat(driverId, orderId));
    }

    public synchronized Chat logistChat(String driverId) {
        return logistChats.computeIfAbsent(driverId, k -> new Chat(driverId, 0));
    }

    public synchronized Chat okkChat(String driverId, long orderId) {
        return okkChats.computeIfAbsent(driverId + "/" + orderId, k -> new Chat(driverId, orderId));
    }

    /** The sender id of the client of [orderId]. */
    public static String clientId(long orderId) {
        return "client_" + orderId;
    }

    /** The client of [orderId] writes [text] to the driver. */
    public Message clientWrites(ServerState state, Driver driver, long orderId, String text) {
        return clientChat(driver.id, orderId).add(clientId(orderId), TEXT, text, state.now());
    }

    /** The dispatcher writes [text] to the driver. */
    public Message dispatcherWrites(ServerState state, Driver driver, String text) {
        return logistChat(driver.id).add(DISPATCHER, TEXT, text, state.now());
    }

    /** The quality-control operator writes [text] in the OKK chat of [orderId]. */
    public Message operatorWrites(ServerState state, Driver driver, long orderId, String text) {
        return okkChat(driver.id, orderId).add(String.valueOf(OPERATOR_ID), TEXT, text, state.now());
    }

    /** A new token for [chat], valid for tokenTtlMillis from [now]. */
    public synchronized Token issueToken(Chat chat, long now) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder value = new StringBuilder();
        for (byte b : bytes) value.append(String.format("%02x", b & 0xff));
        Token token = new Token(value.toString(), chat, now + tokenTtlMillis);
        tokens.put(token.value, token);
        return token;
    }

    /** The live token [value], or null when it is unknown or expired. */
    public synchronized Token liveToken(String value, long now) {
        Token token = value == null ? null : tokens.get(value);
        return token != null && token.expiresAt > now ? token : null;
    }

    /** Every token issued so far, oldest first. */
    public synchronized List<Token> tokens() {
        return new ArrayList<>(tokens.values());
    }

    /** Ends every token at once (as if they all ran out). */
    public synchronized void expireTokens(long now) {
        for (Token token : tokens.values()) token.expiresAt = Math.min(token.expiresAt, now);
    }
}
