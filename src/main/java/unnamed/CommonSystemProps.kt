/*
 * Turns raw platform system properties into typed values: an absent property gives the caller's
 * default, a present one must parse, and a number must also fall inside the given bounds.
 */
package unnamed

/** Typed system properties with defaults; a value out of its range is an error. */
object CommonSystemProps {

    /**
     * Int values reuse the Long path, and the bounds come from Ints, so any value that passes the
     * check fits back into an Int.
     */
    @JvmStatic
    fun getIntProperty(propertyName: String, defaultValue: Int, minValue: Int, maxValue: Int): Int =
        getLongProperty(propertyName, defaultValue.toLong(), minValue.toLong(), maxValue.toLong()).toInt()

    @JvmStatic
    fun getLongProperty(propertyName: String, defaultValue: Long, minValue: Long, maxValue: Long): Long {
        val value = PlatformSystemProps.getSystemProperty(propertyName) ?: return defaultValue
        val parsed = value.toLongOrNull()
            ?: error("System property '$propertyName' has unrecognized value '$value'")
        // The bounds are inclusive: with 1..10, the value "10" passes and "11" throws.
        if (parsed !in minValue..maxValue) {
            error("System property '$propertyName' should be in range $minValue..$maxValue, but is '$parsed'")
        }
        return parsed
    }

    @JvmStatic
    fun getSystemPropertyOr(propertyName: String, defaultValue: String): String =
        PlatformSystemProps.getSystemProperty(propertyName) ?: defaultValue

    @JvmStatic
    fun getBooleanProperty(propertyName: String, defaultValue: Boolean): Boolean =
        PlatformSystemProps.getSystemProperty(propertyName)?.toBoolean() ?: defaultValue
}
