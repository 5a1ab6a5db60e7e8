// Stand-in for the push token a device with Play services gets (no Firebase project here): test support.
package ru.citymobil.cargo.testing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** FirebaseMessaging as on a device: {@code getToken()} gives {@link #TOKEN}. Use with {@code @Config(shadows = PushTokenShadow.class)}. */
@Implements(FirebaseMessaging.class)
public class PushTokenShadow {
    public static final String TOKEN = "push-token-of-the-test-device";

    @Implementation
    protected static FirebaseMessaging getInstance() {
        return Shadow.newInstanceOf(FirebaseMessaging.class);
    }

    @Implementation
    protected Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
