package unnamed

/** Marks a completion handler that may be installed into a job's handler list. */
interface Injectable
