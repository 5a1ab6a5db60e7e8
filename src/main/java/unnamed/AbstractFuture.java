/*
 * Holds one outcome of a computation (a value, a failure or a cancellation) under a single lock,
 * and the first of set, setException or cancel to run fixes it; later calls return false. The get
 * methods wait on the lock's monitor until complete calls notifyAll, then result turns the outcome
 * into a return value or an exception. Listeners added before completion are queued with their
 * executors and handed to those executors once, by the completing call; listeners added afterwards
 * run at once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed once, by {@link #set}, {@link #setException} or {@link #cancel}; waiting
 * threads wake up and the listeners run on their executors.
 */
public abstract class AbstractFuture<V> implements ListenableFuture<V> {
    /**
     * Parallel lists: the listener at index i runs on the executor at index i, so both are added
     * to and cleared together under the lock.
     */
    private final Object lock = new Object();
    private final List<Runnable> listeners = new ArrayList<>();
    private final List<Executor> executors = new ArrayList<>();
    private boolean done;
    private boolean cancelled;
    private V value;
    private Throwable failure;

    protected boolean set(V value) {
        return complete(value, null, false);
    }

    protected boolean setException(Throwable throwable) {
        return complete(null, Objects.requireNonNull(throwable), false);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(null, null, true);
    }

    /**
     * The queued pairs are copied and cleared under the lock but dispatched after it is released,
     * so a listener that calls get or addListener, or an executor that runs the task inline, does
     * not run while holding the monitor.
     */
    private boolean complete(V newValue, Throwable newFailure, boolean cancel) {
        List<Runnable> toRun;
        List<Executor> toUse;
        synchronized (lock) {
            if (done) {
                return false;
            }
            done = true;
            cancelled = cancel;
            value = newValue;
            failure = newFailure;
            lock.notifyAll();
            toRun = new ArrayList<>(listeners);
            toUse = new ArrayList<>(executors);
            listeners.clear();
            executors.clear();
        }
        for (int i = 0; i < toRun.size(); i++) {
            toUse.get(i).execute(toRun.get(i));
        }
        return true;
    }

    @Override
    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    @Override
    public boolean isDone() {
        synchronized (lock) {
            return done;
        }
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        synchronized (lock) {
            while (!done) {
                lock.wait();
            }
            return result();
        }
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The deadline is fixed before taking the lock, so time spent waiting for the monitor
        // counts against the timeout. Each wakeup recomputes what is left: for example, a 2-second
        // wait woken early after 0.5 s waits about 1.5 s more.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (lock) {
            while (!done) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException("Future not done after " + timeout + " " + unit);
                }
                TimeUnit.NANOSECONDS.timedWait(lock, left);
            }
            return result();
        }
    }

    private V result() throws ExecutionException {
        // Cancellation is checked first; cancel stores a null failure and value, so a cancelled
        // future always throws CancellationException here.
        if (cancelled) {
            throw new CancellationException("Future was cancelled");
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return value;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        synchronized (lock) {
            if (!done) {
                listeners.add(listener);
                executors.add(executor);
                return;
            }
        }
        // Already completed: the listener is handed to its executor at once, outside the lock.
        executor.execute(listener);
    }

    /** True when the future completed normally with a value equal to {@code expected}. */
    public boolean isResultOf(V expected) {
        synchronized (lock) {
            return done && !cancelled && failure == null && Objects.equals(value, expected);
        }
    }
}
