package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.ApiEndpoints
import unnamed.RequestExecutor
import unnamed.StatisticsView

/**
 * The plan of the driver's current period (api/statistics_plan): orders done, orders needed and the
 * sum earned; without a plan the "no plan" message is shown, a failed load shows the message box.
 */
@InjectViewState
class StatisticsPresenter : MvpPresenter<StatisticsView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        load()
    }

    fun load() {
        viewState.hideMessageBox()
        viewState.hideEmptyPlanMessage()
        viewState.hideContent()
        viewState.showLoadingProgress()
        RequestExecutor.execute(ApiEndpoints.Statistics.plan(), { json ->
            viewState.hideLoadingProgress()
            if (json.optInt("status") == 1) {
                val plan = json.optJSONObject("plan")
                if (plan == null) {
                    viewState.showEmptyPlanMessage()
                } else {
                    viewState.showContent()
                    viewState.showPlanProgress(plan.optInt("executed"), plan.optInt("need"), plan.optInt("sum"))
                }
            } else {
                viewState.showMessageBox()
            }
        }, { _, _ ->
            viewState.hideLoadingProgress()
            viewState.showMessageBox()
        })
    }
}
