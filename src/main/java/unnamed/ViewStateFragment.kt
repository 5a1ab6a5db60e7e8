/*
 * Moxy fragment that forwards hidden changes, start and stop to a ViewStateDelegate built on
 * itself. Subclasses may override shouldKeepState, which is false by default, and the empty hooks
 * for the screen being shown or hidden.
 */
package unnamed

import moxy.MvpAppCompatFragment

open class ViewStateFragment : MvpAppCompatFragment(), ActionListener {

    private val viewStateDelegate: ViewStateDelegate = ViewStateDelegate(this)

    /**
     * Each lifecycle hook calls super first and then the delegate.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        viewStateDelegate.onHiddenChanged(hidden)
    }

    override fun onStart() {
        super.onStart()
        viewStateDelegate.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewStateDelegate.onStop()
    }

    open fun shouldKeepState(): Boolean {
        return false
    }

    override fun onScreenShown() {
    }

    override fun onScreenHidden() {
    }
}
