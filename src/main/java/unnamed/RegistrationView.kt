/*
 * Moxy view contract for the registration screen. SkipStrategy commands reach only a view that is
 * currently attached and are never replayed. Each AddToEndSingleTagStrategy command keeps only its
 * latest call per tag, so a reattached view is restored to its current fragment and progress
 * state.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.seltetia.android.pult.mvp.presenter.registration.RegistrationDriverPresenter

interface RegistrationView : MvpView {

    @StateStrategyType(SkipStrategy::class)
    fun showError()

    @StateStrategyType(SkipStrategy::class)
    fun showNextStep()

    @StateStrategyType(SkipStrategy::class)
    fun showRetry()

    @StateStrategyType(SkipStrategy::class)
    fun showMessage()

    @StateStrategyType(SkipStrategy::class)
    fun onComplete()

    @StateStrategyType(SkipStrategy::class)
    fun hideKeyboard()

    /**
     * Shares its tag with showFragmentState, so whichever of the two was called last is the one
     * replayed.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "RegistrationAutoView_current_fragment")
    fun showCurrentFragment(
            fields: List<RegistrationForm2.Field2>,
            state: RegistrationDriverPresenter.DriverScreenState
    )

    @StateStrategyType(SkipStrategy::class)
    fun showLoading()

    @StateStrategyType(SkipStrategy::class)
    fun showDialog()
    
    @StateStrategyType(SkipStrategy::class)
    fun close()

    /**
     * Shares its tag with hideFullscreenProgress, so a reattached view receives only the latest of
     * the two.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "RegistrationAutoView_fullsreen_progress")
    fun showFullscreenProgress()
    
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "RegistrationAutoView_fullsreen_progress")
    fun hideFullscreenProgress()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "RegistrationAutoView_current_fragment")
    fun showFragmentState(state: RegistrationDriverPresenter.DriverScreenState)

    @StateStrategyType(SkipStrategy::class)
    fun setFieldsVisible(indexes: Set<Int>, visible: Boolean)
}
