package unnamed

/** Marks the states of a job that are not final (not started, active). */
interface StateMarker
