/*
 * Defines the commands a Moxy presenter sends to an inspection screen view. Each annotation
 * decides what the view state keeps for replay when a view re-attaches. Paired show and hide
 * methods share a tag, so only the latest call of each pair survives. Skipped commands reach only
 * a view that is attached at call time.
 */
package unnamed

import java.io.File
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

interface AutoInspectionView : MvpView {
    /**
     * Only the latest progress value is kept and replayed.
     */
    @AddToEndSingle
    fun setSendingProgress(progress: Int)

    @AddToEndSingle
    fun showInspectionData(data: List<PhotoStub>)

    /**
     * Runs once on the view and is then dropped, so a re-created view is not closed again.
     */
    @OneExecution
    fun close()

    @StateStrategyType(SkipStrategy::class)
    fun setFaceRequired(faceRequired: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun showFile(file: File)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "AutoInspectionView_content")
    fun showContent()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "AutoInspectionView_content")
    fun hideContent()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "AutoInspectionView_loading_progress")
    fun showLoadingProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "AutoInspectionView_loading_progress")
    fun hideLoadingProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "AutoInspectionView_sending_progress")
    fun showSendingProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "AutoInspectionView_sending_progress")
    fun hideSendingProgress()

    @StateStrategyType(SkipStrategy::class)
    fun hideLoading()

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    /**
     * All five message-box commands share one tag, so the last of them replaces any earlier one,
     * and hideMessageBoxA clears whichever box was shown.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "AutoInspectionView_message_box")
    fun showMessageBoxA()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "AutoInspectionView_message_box")
    fun hideMessageBoxA()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "AutoInspectionView_message_box")
    fun showMessageBoxB()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "AutoInspectionView_message_box")
    fun showConnectionError()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "AutoInspectionView_message_box")
    fun showMessageBoxC()
}
