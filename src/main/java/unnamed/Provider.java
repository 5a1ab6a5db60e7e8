package unnamed;

/** Supplies an instance on each call. */
public interface Provider<T> {
    T get();
}
