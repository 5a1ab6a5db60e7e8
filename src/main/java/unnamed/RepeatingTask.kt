/*
 * Runs a Runnable repeatedly in a global coroutine on the IO dispatcher. It waits for an initial
 * delay, then pauses for the interval after each run ends, so runs start every run time plus
 * interval. Scheduling again cancels the previous job first, so one instance drives only one loop.
 */
package unnamed

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RepeatingTask {
	private var job: Job? = null
	private var tag: Any? = null

	fun schedule(
		runnable: Runnable, start: Long, delay: Long, units: TimeUnit, tag: Any? = null
	) {
		if (job?.isActive == true) {
			job?.cancel()
		}
		this.tag = tag
		job = GlobalScope.launch(Dispatchers.IO) {
			val delayTime = units.toMillis(start)
			val intervalTime = units.toMillis(delay)
			if (delayTime > 0) {
				delay(delayTime)
			}
			while (isActive) {
				runnable.run()
				delay(intervalTime)
			}
		}
	}

	fun cancel() {
		if (job?.isActive == true) {
			job?.cancel()
		}
	}

	val isRunning: Boolean
		get() = job?.isActive == true
}
