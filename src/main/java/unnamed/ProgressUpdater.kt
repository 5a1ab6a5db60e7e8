package unnamed

/** Something that records the progress of running background work. */
interface ProgressUpdater
