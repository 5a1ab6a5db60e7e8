/*
 * Moxy view taking two booleans, each keeping only its latest value for replay.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

interface FlagView : MvpView {

    @AddToEndSingle
    fun showFlagA(flag: Boolean)

    @AddToEndSingle
    fun showFlagB(flag: Boolean)
}
