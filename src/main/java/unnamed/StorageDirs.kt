/*
 * Picks the app's private storage directory, preferring the no-backup files directory;
 * isNoBackupSupported always returns true, so that directory is always returned.
 */
package unnamed

import android.content.Context
import java.io.File

object StorageDirs {
    @JvmStatic
    fun getStorageDir(context: Context): File {
        return if (isNoBackupSupported()) {
            context.noBackupFilesDir
        } else {
            context.filesDir
        }
    }

    @JvmStatic
    fun isNoBackupSupported(): Boolean {
        return true
    }
}
