/*
 * Throws NullPointerException with the given message when the value is null; otherwise returns
 * that same value for use inline.
 */
package unnamed;

/** Null checks with a message. */
public final class NullChecks {
    private NullChecks() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
