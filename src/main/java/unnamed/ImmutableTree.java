package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/** A tree with a value at each node and children by key; it is never changed once built. */
public final class ImmutableTree<T> {
    private final T value;
    private final Map<ChildKey, ImmutableTree<T>> children;

    public ImmutableTree(T value, Map<ChildKey, ImmutableTree<T>> children) {
        this.value = value;
        this.children = Collections.unmodifiableMap(new TreeMap<>(children));
    }

    public ImmutableTree(T value) {
        this(value, Collections.<ChildKey, ImmutableTree<T>>emptyMap());
    }

    public T getValue() {
        return value;
    }

    public Map<ChildKey, ImmutableTree<T>> getChildren() {
        return children;
    }

    /** The tree below {@code path}; an empty tree where the path leads nowhere. */
    public ImmutableTree<T> subtree(Path path) {
        ImmutableTree<T> current = this;
        for (ChildKey key : path) {
            ImmutableTree<T> child = current.children.get(key);
            if (child == null) {
                return new ImmutableTree<>(null);
            }
            current = child;
        }
        return current;
    }

    @Override
    public String toString() {
        return "ImmutableTree { value=" + value + ", children=" + children + " }";
    }
}
