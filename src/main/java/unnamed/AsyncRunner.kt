package unnamed

import android.os.Process
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs work off the main thread. HEAVY work (decoding images, coefficient maps) goes to a small
 * pool of background-priority threads so it does not slow the screens; LIGHT work runs at once on
 * a shared pool.
 */
object AsyncRunner {

    enum class TaskPriority {
        LIGHT,
        HEAVY
    }

    private class Factory(private val name: String, private val osPriority: Int) : ThreadFactory {
        private val count = AtomicInteger()
        override fun newThread(r: Runnable): Thread {
            val t = Thread({
                runCatching { Process.setThreadPriority(osPriority) }
                r.run()
            }, "$name-${count.incrementAndGet()}")
            t.isDaemon = true
            return t
        }
    }

    private val heavy: ExecutorService by lazy {
        Executors.newFixedThreadPool(2, Factory("async-heavy", Process.THREAD_PRIORITY_BACKGROUND))
    }

    private val light: ExecutorService by lazy {
        Executors.newCachedThreadPool(Factory("async-light", Process.THREAD_PRIORITY_DEFAULT))
    }

    fun execute(block: () -> Unit, priority: TaskPriority = TaskPriority.LIGHT) {
        val executor = if (priority == TaskPriority.HEAVY) heavy else light
        executor.execute {
            try {
                block()
            } catch (e: Exception) {
                Logger.log("AsyncRunner", "task failed: $e")
            }
        }
    }

    fun run(block: () -> Unit, priority: TaskPriority) = execute(block, priority)

    fun run(block: () -> Unit) = execute(block, TaskPriority.LIGHT)
}
