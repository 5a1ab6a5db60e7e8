/*
 * Immutable sequence of child keys naming a place in a data tree, compared and hashed by its keys.
 * Every instance holds an unmodifiable list. child copies the keys and appends one, while popFront
 * shares a sublist view of the same list. toString joins the keys' strings with slashes, giving
 * /a/b for keys reading a and b, and / for the empty path.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** A path in a data tree, from the root down through child keys. */
public final class Path implements Iterable<ChildKey> {
    private static final Path EMPTY = new Path(new ChildKey[0]);

    private final List<ChildKey> keys;

    public Path(ChildKey... keys) {
        // Copies the array, so later writes to the caller's array do not change the path.
        this.keys = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(keys)));
    }

    /**
     * Takes the list as given; callers pass only unmodifiable lists.
     */
    private Path(List<ChildKey> keys) {
        this.keys = keys;
    }

    public static Path getEmptyPath() {
        return EMPTY;
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    public int size() {
        return keys.size();
    }

    /** The first key, or null for the empty path. */
    public ChildKey getFront() {
        return keys.isEmpty() ? null : keys.get(0);
    }

    /** This path without its first key. */
    public Path popFront() {
        // On an empty path this returns the path itself; for example, /a/b gives /b.
        return keys.isEmpty() ? this : new Path(keys.subList(1, keys.size()));
    }

    public Path child(ChildKey key) {
        List<ChildKey> more = new ArrayList<>(keys);
        more.add(key);
        return new Path(Collections.unmodifiableList(more));
    }

    @Override
    public Iterator<ChildKey> iterator() {
        return keys.iterator();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Path && keys.equals(((Path) obj).keys);
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        if (keys.isEmpty()) {
            return "/";
        }
        StringBuilder sb = new StringBuilder();
        for (ChildKey key : keys) {
            sb.append('/').append(key.asString());
        }
        return sb.toString();
    }
}
