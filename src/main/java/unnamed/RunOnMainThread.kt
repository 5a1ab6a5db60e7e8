package unnamed

import android.os.Handler
import android.os.Looper

/** Posts [action] to the main thread. */
fun runOnMainThread(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}
