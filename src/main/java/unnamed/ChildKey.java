/*
 * Names one child of a data tree and orders child names, with a single shared instance for
 * ".priority" that sorts before every other key, while all other keys follow String.compareTo.
 */
package unnamed;

/** The name of a child in a data tree; ".priority" names a node's priority. */
public final class ChildKey implements Comparable<ChildKey> {
    private static final ChildKey PRIORITY = new ChildKey(".priority");

    private final String key;

    private ChildKey(String key) {
        this.key = key;
    }

    public static ChildKey fromString(String key) {
        return ".priority".equals(key) ? PRIORITY : new ChildKey(key);
    }

    public static ChildKey getPriorityKey() {
        return PRIORITY;
    }

    /**
     * Identity is enough because the constructor is private and fromString returns the shared
     * instance for each ".priority" name.
     */
    public boolean isPriorityKey() {
        return this == PRIORITY;
    }

    public String asString() {
        return key;
    }

    @Override
    public int compareTo(ChildKey other) {
        if (this == other) {
            return 0;
        }
        if (isPriorityKey()) {
            return -1;
        }
        if (other.isPriorityKey()) {
            return 1;
        }
        // E.g. "B" sorts before "a", as String.compareTo compares UTF-16 code units.
        return key.compareTo(other.key);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ChildKey && key.equals(((ChildKey) obj).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "ChildKey(\"" + key + "\")";
    }
}
