/*
 * Collects app log lines into a file cache under the cache directory, and echoes them to logcat or
 * stdout in admin mode. init must run first. Until it creates the cache, writes, flushes and
 * clears do nothing, and queries return false or "empty". init also deletes an older logs
 * directory and ignores any failure.
 */
package unnamed

import android.content.Context
import android.util.Log
import java.io.File

internal object LogManager {

    private val loggingEnabled = AppMode.Checker.isMode(
            AppMode.Checker.Mode.ADMIN
    )

    private var cache: LogCache? = null

    fun init(context: Context) {
        cache = LogCache(
                File(context.cacheDir, "lgs"),
                SessionStorage.current()
        )
        runCatching {
            val logsDir = File(AppConfig.StorageDirs.LOGS.getPath(context))
            if (logsDir.exists()) {
                CacheHelper.deleteDirRecursive(logsDir)
            }
        }
    }

    fun stop() {
        cache?.stop()
        cache?.shutdown()
    }

    suspend fun hasLogs(): Boolean = cache?.hasLogs() ?: false

    suspend fun hasLogsOlderThan(subDays: Int) = cache?.hasLogsOlderThan(subDays) ?: false

    @Suppress("unused")
    fun logDebug(tag: String?, mess: String?) {
        if (tag == null || mess == null) return
        // Only the console echo depends on admin mode; every non-null message is still written to
        // the cache.
        if (loggingEnabled) {
            if (BuildVariantChecker.vendor == BuildVariantChecker.Vendor.HUAWEI) {
                println("$tag $mess")
            } else {
                Log.d(tag, mess)
            }
        }
        writeLog(tag, mess)
    }

    fun flush() {
        cache?.flush()
    }

    fun clearLogs() {
        cache?.clear()
    }

    // not suspending
    private fun writeLog(tag: String?, mess: String?) {
        cache?.write("$tag $mess")
    }

    /**
     * Lists each file group as its label and file count, or "empty" when there is no cache or no
     * groups.
     */
    fun describeFiles(): String {
        return cache?.listFileGroups()
            ?.takeUnless { it.isEmpty() }
            ?.joinToString { file -> "${file.label()} files=${file.files().size}" }
            ?: "empty"
    }
}
