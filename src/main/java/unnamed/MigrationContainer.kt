package unnamed

/** The migrations a database knows, by start and end version. */
class MigrationContainer {
    private val migrations = HashMap<Int, MutableMap<Int, Migration>>()

    fun addMigrations(vararg migrations: Migration) {
        for (migration in migrations) {
            this.migrations.getOrPut(migration.startVersion) { HashMap() }[migration.endVersion] = migration
        }
    }

    /** The chain of migrations from [start] up to [end], or null when there is none. */
    fun findMigrationPath(start: Int, end: Int): List<Migration>? {
        if (start == end) return emptyList()
        val path = ArrayList<Migration>()
        var current = start
        while (current < end) {
            val next = migrations[current]?.filterKeys { it <= end }?.maxByOrNull { it.key }?.value ?: return null
            path.add(next)
            current = next.endVersion
        }
        return path
    }
}
