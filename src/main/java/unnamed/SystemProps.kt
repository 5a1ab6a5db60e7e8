/*
 * Delegates lookups by property name to CommonSystemProps or PlatformSystemProps, with one
 * overload per value type. It also exposes a processor count that is read again on every access.
 */
package unnamed

internal val processorCount: Int get() = PlatformSystemProps.getProcessorCount()

/**
 * The Int and Long overloads default to a range from 1 up to the type's maximum, and pass these
 * bounds through.
 */
internal fun systemProp(
    propertyName: String,
    defaultValue: Int,
    minValue: Int = 1,
    maxValue: Int = Int.MAX_VALUE
): Int = CommonSystemProps.getIntProperty(propertyName, defaultValue, minValue, maxValue)

internal fun systemProp(
    propertyName: String,
    defaultValue: Long,
    minValue: Long = 1,
    maxValue: Long = Long.MAX_VALUE
): Long = CommonSystemProps.getLongProperty(propertyName, defaultValue, minValue, maxValue)

internal fun String.systemProp(): String? = PlatformSystemProps.getSystemProperty(this)
internal fun String.systemProp(defaultValue: String): String = CommonSystemProps.getSystemPropertyOr(this, defaultValue)

internal fun systemProp(propertyName: String, defaultValue: Boolean): Boolean = CommonSystemProps.getBooleanProperty(propertyName, defaultValue)
