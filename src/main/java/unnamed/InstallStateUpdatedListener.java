package unnamed;

import com.google.android.play.core.install.InstallState;

/** Told about every change of the state of an update install. */
public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
