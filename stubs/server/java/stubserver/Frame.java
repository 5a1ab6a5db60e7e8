// Stand-in for the dispatch API server (test support, not part of the app): the request body framing.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request body as the app frames it: {@code *nameTCP=DRIVER_ANDROID&passTCP=..&<params>*}
 * (form-encoded pairs), the AES form {@code *cr_data=<base64>&cr_key=<id>*} (cr_data is not
 * url-encoded), or the compact coordinates frame {@code *X,Y,spd,version*}.
 */
public final class Frame {

    public final Map<String, String> params;
    /** True for the compact "X,Y,spd,version" frame (its params are X, Y, spd and version). */
    public final boolean compact;

    private Frame(Map<String, String> params, boolean compact) {
        this.params = Collections.unmodifiableMap(params);
        this.compact = compact;
    }

    /** Parses a body; IllegalArgumentException when it is not a frame. */
    public static Frame parse(String body) {
        String text = body == null ? "" : body.trim();
        if (text.startsWith("*")) text = text.substring(1);
        if (text.endsWith("*")) text = text.substring(0, text.length() - 1);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (text.isEmpty()) return new Frame(params, false);
        if (text.indexOf('=') < 0 && text.indexOf(',') >= 0) {
            String[] parts = text.split(",", -1);
            if (parts.length != 4) throw new IllegalArgumentException("compact frame needs 4 fields: " + text);
            params.put("X", parts[0]);
            params.put("Y", parts[1]);
            params.put("spd", parts[2]);
            params.put("version", parts[3]);
            return new Frame(params, true);
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String raw = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(name, name.equals("cr_data") ? raw : decode(raw));
        }
        return new Frame(params, false);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public boolean isEncrypted() {
        return params.containsKey("cr_data");
    }
}
