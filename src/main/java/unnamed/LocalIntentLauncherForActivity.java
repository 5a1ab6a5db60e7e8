/*
 * Adapts an Activity to IntentSenderLauncher by passing each request unchanged to the activity's
 * startIntentSenderForResult, so the result arrives in that activity under the given requestCode.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/** Starts IntentSenders through an activity, which receives the result. */
public final class LocalIntentLauncherForActivity implements IntentSenderLauncher {
    private final Activity activity;

    public LocalIntentLauncherForActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent,
                                           int flagsMask, int flagsValues, int extraFlags, Bundle options) {
        try {
            activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
        } catch (IntentSender.SendIntentException e) {
            // The override declares no checked exceptions, so SendIntentException is wrapped in an
            // unchecked one, keeping the original as its cause.
            throw new IllegalStateException("Could not start the update flow", e);
        }
    }
}
