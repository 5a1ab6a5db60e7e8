package unnamed

/** Cancels every child of [job]; the job itself keeps running. */
fun cancelScope(job: Job) {
    (job as? CoroutineJobImpl)?.childJobs()?.forEach { it.cancel(null) }
}
