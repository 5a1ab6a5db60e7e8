// Stand-in for the dispatch API server (test support, not part of the app): one decoded API call.
package stubserver;

import java.util.Collections;
import java.util.Map;

/**
 * One API call as a handler sees it: the path ("api/enter"), the decoded form parameters (without
 * nameTCP/passTCP), whether it came AES-encrypted, and the server state.
 */
public final class ApiRequest {

    private final String path;
    private final Map<String, String> params;
    private final boolean encrypted;
    private final boolean compact;
    private final String host;
    private final ServerState state;

    public ApiRequest(String path, Map<String, String> params, boolean encrypted, boolean compact, String host, ServerState state) {
        this.path = path;
        this.params = Collections.unmodifiableMap(params);
        this.encrypted = encrypted;
        this.compact = compact;
        this.host = host;
        this.state = state;
    }

    public String path() {
        return path;
    }

    public Map<String, String> params() {
        return params;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The parameter, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    /** The parameter as a number, def when it is absent or not a number. */
    public int intParam(String name, int def) {
        return (int) longParam(name, def);
    }

    public long longParam(String name, long def) {
        String v = params.get(name);
        if (v == null) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double doubleParam(String name, double def) {
        String v = params.get(name);
        if (v == null) return def;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The parameter, or an ApiError (status 0, "cannot_load_data") naming it when absent. */
    public String require(String name) throws ApiError {
        String v = params.get(name);
        if (v == null) throw new ApiError(0, "Missing parameter " + name, "cannot_load_data");
        return v;
    }

    /** True when the body came as cr_data/cr_key. */
    public boolean encrypted() {
        return encrypted;
    }

    /** True for the compact coordinates frame "X,Y,spd,version" (no password, no did). */
    public boolean compact() {
        return compact;
    }

    /** The driver named by "did", or null. */
    public Driver driver() {
        return state.driver(params.get("did"));
    }

    public ServerState state() {
        return state;
    }

    /** The server's own address as the client reached it, e.g. "http://127.0.0.1:40123/". */
    public String baseUrl() {
        return "http://" + host + "/";
    }

    @Override
    public String toString() {
        return path + (encrypted ? " [AES] " : " ") + params;
    }
}
