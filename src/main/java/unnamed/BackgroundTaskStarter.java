/*
 * Contract for starting a background worker, identified by a UUID and given a KeyValue payload,
 * that returns a future completing without a value.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

public interface BackgroundTaskStarter {
    ListenableFuture<Void> start(
            final Context context,
            final UUID backgroundWorkerId,
            final KeyValue backgroundWorkerPayload
    );
}
