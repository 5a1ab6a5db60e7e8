// Stand-in for the dispatch API server (test support, not part of the app): a failure answer.
package stubserver;

/**
 * Thrown by a handler to answer with a failure: {"status": status, "error": [codes], "custom_msg":
 * message} (message left out when null, the list when there are no codes). The codes are those
 * the app knows (ErrorCatalog names in lower snake case, e.g. "try_later"); with an unknown code
 * the app shows custom_msg.
 */
public class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    public final int status;
    public final String customMessage;
    public final String[] codes;

    public ApiError(int status, String customMessage, String... codes) {
        super(customMessage != null ? customMessage : String.join(",", codes));
        this.status = status;
        this.customMessage = customMessage;
        this.codes = codes;
    }

    public JsonObject toJson() {
        return Answers.failure(status, customMessage, codes);
    }
}
