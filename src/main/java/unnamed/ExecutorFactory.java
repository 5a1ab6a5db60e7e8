/*
 * Builds a fixed-size thread pool from a ThreadPoolConfig and returns it wrapped in an
 * ExecutorHolder together with that same config.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Builds executors from a pool configuration. */
public final class ExecutorFactory {
    private ExecutorFactory() {
    }

    /** How many threads a pool keeps and how long idle ones live. */
    public static final class ThreadPoolConfig {
        public final int threadCount;
        public final long keepAliveSeconds;

        public ThreadPoolConfig(int threadCount, long keepAliveSeconds) {
            this.threadCount = threadCount;
            this.keepAliveSeconds = keepAliveSeconds;
        }
    }

    public static ExecutorHolder create(ThreadPoolConfig config) {
        // Core and maximum size are both threadCount and the queue is unbounded, so extra tasks
        // wait in the queue rather than adding threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(config.threadCount, config.threadCount,
                config.keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // A positive keepAliveSeconds, e.g. 30, ends threads idle for 30 s; 0 keeps them, since
        // allowCoreThreadTimeOut(true) rejects a zero keep-alive.
        executor.allowCoreThreadTimeOut(config.keepAliveSeconds > 0);
        ExecutorService service = executor;
        return new ExecutorHolder(service, config);
    }
}
