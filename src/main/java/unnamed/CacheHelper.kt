package unnamed

import java.io.File

/** File helpers of the caches. */
object CacheHelper {
    /** Deletes [dir] with everything in it; true when nothing of it is left. */
    fun deleteDirRecursive(dir: File): Boolean {
        if (!dir.exists()) return true
        return dir.deleteRecursively()
    }
}
