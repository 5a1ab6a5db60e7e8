// Stand-in for io.fotoapparat.result.PendingResult (the Fotoapparat camera library, io.fotoapparat:fotoapparat, is
// not served). A result computed off the main thread: whenAvailable delivers it on the main thread, await blocks
// for it. As in the library, a failed computation delivers null.
package io.fotoapparat.result;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class PendingResult<T> {

    /** Receives the result, or null when it could not be made. */
    public interface Callback<T> {
        void onDone(T result);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "fotoapparat-standin");
        thread.setDaemon(true);
        return thread;
    });

    private final Future<T> future;

    PendingResult(Callable<T> work) {
        this.future = EXECUTOR.submit(work);
    }

    public T await() throws ExecutionException, InterruptedException {
        return future.get();
    }

    public void whenAvailable(Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            T value;
            try {
                value = future.get();
            } catch (Exception e) {
                value = null;
            }
            final T delivered = value;
            main.post(() -> callback.onDone(delivered));
        });
    }
}
