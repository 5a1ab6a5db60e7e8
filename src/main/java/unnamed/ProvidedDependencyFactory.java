/*
 * Supplies a TimeSource from TimeSourceModule through one shared factory instance. A null result
 * is rejected with a message about the non-@Nullable contract.
 */
package unnamed;

public final class ProvidedDependencyFactory implements DependencyFactory<TimeSource> {
    public static ProvidedDependencyFactory create() {
        // InstanceHolder's static field is set when that class is first loaded, so every call
        // returns the same factory.
        return InstanceHolder.getInstance();
    }

    public static TimeSource provide() {
        return NullChecks.checkNotNull(TimeSourceModule.provideTimeSource(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TimeSource get() {
        return provide();
    }

    public static final class InstanceHolder {
        public static final ProvidedDependencyFactory INSTANCE = new ProvidedDependencyFactory();

        public static ProvidedDependencyFactory getInstance() {
            return INSTANCE;
        }
    }
}
