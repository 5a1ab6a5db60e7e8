// Stand-in for the dispatch API server (test support, not part of the app): a plain HTTP request.
package stubserver;

import java.util.Collections;
import java.util.Map;

/**
 * A request to a page route (GET pages and images such as docs/offer or api/driver_photo): the
 * method, path, query parameters and, for a POST, the form parameters of its body.
 */
public final class PageRequest {

    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final String host;
    public final ServerState state;

    public PageRequest(String method, String path, Map<String, String> params, String host, ServerState state) {
        this.method = method;
        this.path = path;
        this.params = Collections.unmodifiableMap(params);
        this.host = host;
        this.state = state;
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    public String baseUrl() {
        return "http://" + host + "/";
    }
}
