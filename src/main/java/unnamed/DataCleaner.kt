package unnamed

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Clears the app's data from the admin panel. */
object DataCleaner {

    enum class Action {
        /** The caches: cached addresses and records and the temporary files. */
        CLEAR_CACHE,
        /** Everything stored: caches, local data, files and settings. */
        CLEAR_ALL_DATA
    }

    suspend fun clear(context: Context, action: Action) = withContext(Dispatchers.IO) {
        Caches.CacheStore.clear(CacheKey.CacheType.CACHE)
        Caches.CacheStore.clear(CacheKey.CacheType.TEMPORARY)
        if (action == Action.CLEAR_ALL_DATA) {
            Caches.CacheStore.clear(CacheKey.CacheType.MESSAGES)
            Caches.CacheStore.clear(CacheKey.CacheType.SUPPORT_MESSAGES)
            CacheStore.geozonesBucket.clear()
            context.filesDir?.listFiles()?.forEach { CacheHelper.deleteDirRecursive(it) }
            val prefsDir = File(context.applicationInfo.dataDir, "shared_prefs")
            prefsDir.listFiles()?.forEach { file ->
                context.getSharedPreferences(file.nameWithoutExtension, Context.MODE_PRIVATE).edit().clear().commit()
            }
        }
        Logger.log("DataCleaner", "cleared $action")
    }
}
