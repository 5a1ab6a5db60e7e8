package unnamed

/** A job that other jobs can be attached to as children. */
interface ParentJob : Job
