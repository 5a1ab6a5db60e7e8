package unnamed

import java.util.UUID

/**
 * Ids of this installation and of this run of the app. The installation id is made on the first
 * start and kept; the run id is new on every start and names the log files of that run.
 */
object SessionStorage {

    private const val KEY_INSTALL_ID = "APP_INSTALLATION_ID"

    private val runId: String = UUID.randomUUID().toString()

    /** The id of this run of the app. */
    fun current(): String = runId

    object SessionStorageHolder {
        /** The installation id; null when the settings cannot be read yet. */
        val session: String?
            get() = runCatching {
                Preferences.getString(KEY_INSTALL_ID, null) ?: UUID.randomUUID().toString().also {
                    Preferences.putString(KEY_INSTALL_ID, it)
                }
            }.getOrNull()
    }
}
