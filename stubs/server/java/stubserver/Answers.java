// Stand-in for the dispatch API server (test support, not part of the app): answer builders.
package stubserver;

/** Builders for the answer shapes every endpoint shares (see stubs/server/README.md, "Adding endpoints"). */
public final class Answers {

    private Answers() {
    }

    /** {"status": 1} */
    public static JsonObject ok() {
        return status(1);
    }

    /** {"status": n} */
    public static JsonObject status(int status) {
        return new JsonObject().put("status", status);
    }

    /** {"status": 0, "error": [codes]} */
    public static JsonObject error(String... codes) {
        return failure(0, null, codes);
    }

    /** {"status": 0, "custom_msg": text} */
    public static JsonObject message(String customMessage) {
        return failure(0, customMessage);
    }

    /** {"status": status, "error": [codes] (when any), "custom_msg": text (when not null)} */
    public static JsonObject failure(int status, String customMessage, String... codes) {
        JsonObject o = status(status);
        if (codes != null && codes.length > 0) o.put("error", JsonArray.of((Object[]) codes));
        if (customMessage != null) o.put("custom_msg", customMessage);
        return o;
    }
}
