package unnamed;

import java.util.List;

import androidx.work.Data;

public abstract class InputMerger {
    public static final String TAG = WorkLogger.createTag("InputMerger");

    /**
     * Merges a {@link List} of {@link Data} objects into a single
     * {@link Data} according to the implementation's policies.
     *
     * @param inputs
     *            The {@link List} of {@link Data} objects to merge
     * @return The unified {@link Data} according to the implementation's policies
     */
    public abstract Data merge(List<Data> inputs);

    /**
     * @param className
     *            The fully-qualified class name for the {@link InputMerger} to
     *            instantiate
     * @return An instance of the {@link InputMerger} whose fully qualified
     *         class name is {@code className}, or null if it can't be created
     */
    public static InputMerger fromClassName(String className) {
        // The class must have a no-argument constructor and extend InputMerger. Any failure,
        // including a wrong type at the cast, is caught, logged at debug level, and turns into
        // null.
        try {
            Class<?> clazz = Class.forName(className);
            return (InputMerger) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            WorkLogger.get().debug(TAG, "Trouble instantiating + " + className, e);
        }
        return null;
    }
}
