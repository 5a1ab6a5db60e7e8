package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/** Starts an IntentSender whose result comes back under a request code. */
public interface IntentSenderLauncher {
    void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent,
                                    int flagsMask, int flagsValues, int extraFlags, Bundle options);
}
