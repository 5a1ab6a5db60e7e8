package unnamed

/** The coroutine launch() starts at once: a job whose failures are reported. */
typealias JobCoroutine = ExceptionReportingJob
