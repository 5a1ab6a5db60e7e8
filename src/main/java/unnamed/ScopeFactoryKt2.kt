/*
 * Creates a ChildScopeJob under an optional parent job.
 */
package unnamed

fun createScope(parent: Job? = null): CompletableScopeJob =
    ChildScopeJob(parent)
