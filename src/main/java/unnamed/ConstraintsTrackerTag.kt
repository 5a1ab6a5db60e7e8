/*
 * Builds the constraints tracker's logging tag once, using WorkLogger's prefix.
 */
package unnamed

val ConstraintsTrackerTag: String = WorkLogger.tagWithPrefix("WorkConstraintsTracker")
