package unnamed

import android.annotation.SuppressLint

/**
 * Base of the screens shown as dialogs over another screen (book order, close order, auction
 * orders, ...): a LocalizedActivity, so the app language applies from the first frame, with the
 * dialog-activity behaviour of BaseActivity3.
 */
@SuppressLint("Registered")
open class BaseActivity2 : LocalizedActivity()
