package unnamed

/** Reads the platform's system properties. */
object PlatformSystemProps {
    @JvmStatic
    fun getProcessorCount(): Int = Runtime.getRuntime().availableProcessors()

    /** The property's value, or null when it is unset or may not be read. */
    @JvmStatic
    fun getSystemProperty(propertyName: String): String? =
        try {
            System.getProperty(propertyName)
        } catch (e: SecurityException) {
            null
        }
}
