// Stand-in for com.google.mlkit.common.internal.MlKitComponentDiscoveryService (ML Kit common, not
// served): the service whose manifest metadata lists the ML Kit component registrars; it is never
// bound, as in the library.
package com.google.mlkit.common.internal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MlKitComponentDiscoveryService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Only discovered through its metadata, never bound.
        return null;
    }
}
