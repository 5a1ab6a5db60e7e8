/*
 * Pairs an ExecutorService with a ThreadPoolConfig, exposing both as final fields, with no
 * behaviour of its own.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public final class ExecutorHolder implements ExecutorModule {
    public final ExecutorService executor;
    public final ExecutorFactory.ThreadPoolConfig config;

    public ExecutorHolder(ExecutorService executor,
            ExecutorFactory.ThreadPoolConfig config) {
        this.executor = executor;
        this.config = config;
    }
}
