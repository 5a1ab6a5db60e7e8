package unnamed

import ru.seltetia.android.pult.application.PultApp
import java.io.File

/** Clearing the local data by kind (see CacheKey.CacheType). */
object Caches {
    object CacheStore {
        fun clear(type: CacheKey.CacheType) {
            when (type) {
                CacheKey.CacheType.MESSAGES -> unnamed.CacheStore.MessageStore.clear()
                CacheKey.CacheType.SUPPORT_MESSAGES ->
                    unnamed.CacheStore.Section.instance.clear(unnamed.CacheStore.Section.Key.CHAT_VIEWED_MSG)
                CacheKey.CacheType.CACHE -> {
                    unnamed.CacheStore.addressesBucket.clear()
                    unnamed.CacheStore.recordsBucket.clear()
                }
                CacheKey.CacheType.TEMPORARY -> {
                    val cacheDir = PultApp.applicationContext?.cacheDir ?: return
                    // Everything in the cache folder except the app log (LogManager keeps it in "lgs").
                    val kept = setOf(File(cacheDir, "lgs"), File(cacheDir, "logs"))
                    cacheDir.listFiles()?.filter { it !in kept }?.forEach { CacheHelper.deleteDirRecursive(it) }
                }
            }
        }
    }
}
