/*
 * Declares storage operations that record work dependencies and query them by id.
 */
package unnamed

interface DependencyDao {
    fun insertDependency(dependency: WorkDependency)

    fun hasDependents(id: String): Boolean

    fun hasDependencies(id: String): Boolean

    fun getDependencies(id: String): List<String>
}
