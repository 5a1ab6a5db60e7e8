package unnamed

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Base of the hand-written Moxy view states of the order screens (what moxy-compiler would
 * generate): each view call becomes a command that is kept by its strategy, applied to the
 * attached views and replayed to views attached later.
 *
 * Every command here is an instance of one class, so "add to end single" is expressed by tag
 * ([single]: the tag is the command's own name, or a shared tag for show/hide pairs) rather than
 * by the command class.
 */
abstract class CommandViewState<V : MvpView> : MvpViewState<V>() {

    private class Command<V : MvpView>(
        tag: String,
        strategy: Class<out StateStrategy>,
        private val action: (V) -> Unit
    ) : ViewCommand<V>(tag, strategy) {
        override fun apply(mvpView: V) = action(mvpView)
    }

    protected fun command(tag: String, strategy: Class<out StateStrategy>, action: (V) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) action(view)
        viewCommands.afterApply(command)
    }

    /** Kept once per tag: the latest call with this tag replaces the earlier one. */
    protected fun single(tag: String, action: (V) -> Unit) = command(tag, AddToEndSingleTagStrategy::class.java, action)

    /** Only the views attached now get it. */
    protected fun skip(tag: String, action: (V) -> Unit) = command(tag, SkipStrategy::class.java, action)

    /** Kept until one view has run it. */
    protected fun once(tag: String, action: (V) -> Unit) = command(tag, OneExecutionStateStrategy::class.java, action)
}
