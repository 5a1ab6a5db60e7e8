package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The app log on disk: lines are appended, off the main thread, to one file per run of the app
 * ("<session>.log" in [dir]), each with its time. Lines are buffered and written in batches.
 */
class LogCache(private val dir: File, private val session: String) {

    /** The log files of one day. */
    class FileGroup(private val label: String, private val files: List<File>) {
        fun label(): String = label
        fun files(): List<File> = files
    }

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "log-cache").apply { isDaemon = true }
    }
    private val buffer = ArrayList<String>()
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
    @Volatile
    private var stopped = false

    private val file: File
        get() = File(dir, "$session.log")

    fun write(line: String) {
        if (stopped) return
        val stamped = synchronized(timeFormat) { timeFormat.format(Date()) } + " " + line
        val flushNow = synchronized(buffer) {
            buffer.add(stamped)
            buffer.size >= BATCH
        }
        if (flushNow) flush()
    }

    /** Writes the buffered lines to the file. */
    fun flush() {
        val lines = synchronized(buffer) { ArrayList(buffer).also { buffer.clear() } }
        if (lines.isEmpty() || executor.isShutdown) return
        executor.execute {
            runCatching {
                dir.mkdirs()
                FileWriter(file, true).use { w -> lines.forEach { w.append(it).append('\n') } }
            }
        }
    }

    /** Writes what is buffered and stops taking lines. */
    fun stop() {
        flush()
        stopped = true
    }

    /** Ends the writer thread after the pending writes. */
    fun shutdown() {
        executor.shutdown()
        runCatching { executor.awaitTermination(2, TimeUnit.SECONDS) }
    }

    /** Deletes every log file. */
    fun clear() {
        synchronized(buffer) { buffer.clear() }
        if (!executor.isShutdown) executor.execute { CacheHelper.deleteDirRecursive(dir) }
        else CacheHelper.deleteDirRecursive(dir)
    }

    private fun logFiles(): List<File> = dir.listFiles { f -> f.isFile && f.name.endsWith(".log") }?.toList().orEmpty()

    suspend fun hasLogs(): Boolean = withContext(Dispatchers.IO) {
        flush()
        if (!executor.isShutdown) runCatching { executor.submit(Runnable {}).get() }
        logFiles().any { it.length() > 0 } || synchronized(buffer) { buffer.isNotEmpty() }
    }

    /** Whether a log file was last written more than [subDays] days ago. */
    suspend fun hasLogsOlderThan(subDays: Int): Boolean = withContext(Dispatchers.IO) {
        val limit = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(subDays.toLong())
        logFiles().any { it.lastModified() < limit }
    }

    /** The log files grouped by the day they were last written, newest day first. */
    fun listFileGroups(): List<FileGroup> {
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return logFiles()
            .groupBy { dayFormat.format(Date(it.lastModified())) }
            .toSortedMap(compareByDescending { it })
            .map { (day, files) -> FileGroup(day, files.sortedBy { it.lastModified() }) }
    }

    private companion object {
        const val BATCH = 50
    }
}
