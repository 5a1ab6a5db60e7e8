package unnamed

/** Short names used in the toString of the coroutine machinery. */
object DebugStrings {
    @JvmStatic
    fun classSimpleName(obj: Any): String = obj.javaClass.simpleName

    @JvmStatic
    fun hexAddress(obj: Any): String = Integer.toHexString(System.identityHashCode(obj))
}
