/*
 * Throws AssertionError, prefixing the message with "hardAssert failed: ", whenever the condition
 * is false.
 */
package unnamed;

/** Checks of internal assumptions. */
public final class Validation {
    private Validation() {
    }

    public static void hardAssert(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError("hardAssert failed: " + message);
        }
    }
}
