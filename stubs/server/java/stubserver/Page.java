// Stand-in for the dispatch API server (test support, not part of the app): a plain HTTP answer.
package stubserver;

import java.nio.charset.StandardCharsets;

/** The answer of a page route: HTTP status, content type and bytes. */
public final class Page {

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Page(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Page html(String html) {
        return new Page(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Page bytes(String contentType, byte[] body) {
        return new Page(200, contentType, body);
    }

    public static Page notFound(String what) {
        return new Page(404, "text/plain; charset=utf-8", ("Not found: " + what).getBytes(StandardCharsets.UTF_8));
    }

    /** Escapes text for HTML. */
    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
