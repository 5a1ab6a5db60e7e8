package unnamed;

/** Marks a holder that provides an executor to the components. */
public interface ExecutorModule {
}
