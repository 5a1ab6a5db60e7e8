package unnamed

/** Checks on the main dispatcher. */
object WaitingRules {
    /** True when [rule] only stands for a main dispatcher that does not exist. */
    @JvmStatic
    fun isMissing(rule: MainDispatcher): Boolean = rule is MainDispatcherProvider.MissingMainDispatcher
}
