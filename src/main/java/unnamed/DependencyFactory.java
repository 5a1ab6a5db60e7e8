package unnamed;

/** Provides a dependency, creating it as needed. */
public interface DependencyFactory<T> {
    T get();
}
