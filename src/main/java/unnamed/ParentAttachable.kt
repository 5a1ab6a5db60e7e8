package unnamed

/**
 * ERROR level turns every use of this interface into a compile error.
 */
@Deprecated(
    "This is internal API and may be removed in the future releases",
    level = DeprecationLevel.ERROR
)
interface ParentAttachable: Job {
    /**
     * Attach the child (`this` job) to its [parentJob].
     */
    public fun attachParent(parentJob: ParentJob)
}
