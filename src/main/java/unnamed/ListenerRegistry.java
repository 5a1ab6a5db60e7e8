package unnamed;

import com.google.android.play.core.install.InstallState;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The listeners of install-state updates. */
public final class ListenerRegistry {
    private final Set<InstallStateUpdatedListener> listeners = new LinkedHashSet<>();

    public synchronized void register(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregister(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Tells every registered listener about {@code state}. */
    public void dispatch(InstallState state) {
        List<InstallStateUpdatedListener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (InstallStateUpdatedListener listener : snapshot) {
            listener.onStateUpdate(state);
        }
    }
}
