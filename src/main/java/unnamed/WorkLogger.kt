package unnamed

import android.util.Log

/** The log of the background-work helpers: every tag gets the "WM-" prefix. */
object WorkLogger {
    private const val TAG_PREFIX = "WM-"
    private const val MAX_TAG_LENGTH = 23

    /** "WM-" + [tag], cut to the 23 characters Android allows for a log tag. */
    @JvmStatic
    fun tagWithPrefix(tag: String): String {
        val prefixed = TAG_PREFIX + tag
        return if (prefixed.length > MAX_TAG_LENGTH) prefixed.substring(0, MAX_TAG_LENGTH) else prefixed
    }

    /** Same as [tagWithPrefix]. */
    @JvmStatic
    fun createTag(tag: String): String = tagWithPrefix(tag)

    @JvmStatic
    fun get(): WorkLogger = this

    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun debug(tag: String, message: String, throwable: Throwable? = null) {
        if (throwable == null) Log.d(tag, message) else Log.d(tag, message, throwable)
    }
}
