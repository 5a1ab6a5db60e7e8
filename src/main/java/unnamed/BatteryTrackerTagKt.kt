/*
 * Package-level log tag, built once by WorkLogger.tagWithPrefix at initialization.
 */
package unnamed

val TAG: String = WorkLogger.tagWithPrefix("BatteryChrgTracker")
