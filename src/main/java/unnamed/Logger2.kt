/*
 * A logging contract of log and flush; LogCaller logs the simple class and method name taken from
 * the stack frame two above logCaller.
 */
package unnamed

interface Logger2 {
    fun log(message: String?)

    fun flush()


    object LogCaller {

        @JvmStatic
        fun logCaller(logger: Logger2) {
            val stackTrace = Exception().stackTrace
            val caller = stackTrace[2]
            var className = caller.className
            className = className.split('.').last()
            logger.log("$className: ${caller.methodName}")
        }
    }
}
