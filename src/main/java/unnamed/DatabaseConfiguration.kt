package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import java.io.File
import java.io.InputStream
import java.util.concurrent.Callable
import java.util.concurrent.Executor

/**
 * This class holds the configuration used to create a database instance.
 */
open class DatabaseConfiguration @SuppressLint("LambdaLast") constructor(
    @JvmField val context: Context,
    @JvmField val name: String?,
    @JvmField
    val sqliteOpenHelperFactory: OpenHelperFactory,
    @JvmField val migrationContainer: MigrationContainer,
    @JvmField val callbacks: List<Migration>?,
    @JvmField val allowMainThreadQueries: Boolean,
    @JvmField val journalMode: JournalMode,
    @JvmField
    val queryExecutor: Executor,
    @JvmField
    val transactionExecutor: Executor,
    @JvmField val multiInstanceInvalidationServiceIntent: Intent?,
    @JvmField val requireMigration: Boolean,
    @JvmField val allowDestructiveMigrationOnDowngrade: Boolean,
    private val migrationNotRequiredFrom: Set<Int>?,
    @JvmField val copyFromAssetPath: String?,
    @JvmField val copyFromFile: File?,
    @JvmField
    val copyFromInputStream: Callable<InputStream>?,
    prepackagedDatabaseCallback: PrepackagedCallback?,
    @JvmField val typeConverters: List<Any>,
    @JvmField val autoMigrationSpecs: List<AutoMigrationSpec>
) {
    /**
     * True when a multi-instance invalidation service intent was given.
     */
    @JvmField
    val multiInstanceEnabled: Boolean = multiInstanceInvalidationServiceIntent != null

    /**
     * Returns whether a migration is required from [fromVersion] to [toVersion].
     *
     * A downgrade needs none when destructive migration on downgrade is allowed; otherwise a
     * migration is required only if [requireMigration] is set and [fromVersion] is not among
     * the versions that need no migration.
     *
     * @param fromVersion The schema version being migrated from.
     * @param toVersion The schema version being migrated to.
     */
    open fun isMigrationRequired(fromVersion: Int, toVersion: Int): Boolean {
        // The downgrade check runs first, so allowing destructive downgrades overrides both
        // requireMigration and the exempt versions. For example, going from 5 to 3 returns false.
        if (fromVersion > toVersion && allowDestructiveMigrationOnDowngrade) {
            return false
        }
        // With requireMigration off, no version pair needs a migration, upgrades included.
        if (!requireMigration) return false
        // A null set exempts no version. With the set {1, 2}, an upgrade from 2 needs no
        // migration, but an upgrade from 3 does.
        val migrationNotRequired = migrationNotRequiredFrom
        return migrationNotRequired == null || !migrationNotRequired.contains(fromVersion)
    }

}
