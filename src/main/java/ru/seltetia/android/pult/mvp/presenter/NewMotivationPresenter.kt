package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.AppConfigCache
import unnamed.ErrorCatalog
import unnamed.MotivationCache
import unnamed.NewMotivationView

/**
 * The motivation programmes of the driver (MotivationCache, from the driver config): shows the last
 * ones at once, asks the server for fresh ones and shows them when they come.
 */
@InjectViewState
class NewMotivationPresenter : MvpPresenter<NewMotivationView>(), MotivationCache.Listener {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val cached = MotivationCache.lastData()
        if (cached != null) {
            onLoaded(cached)
        } else {
            viewState.showProgress()
        }
        MotivationCache.addListener(this)
        AppConfigCache.refresh(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        MotivationCache.removeListener(this)
    }

    /** The retry button of the message box: asks the server again at once. */
    fun onRetryClicked() {
        viewState.resetMessageBox()
        viewState.showProgress()
        AppConfigCache.refresh(true)
    }

    override fun onLoadStart() {
        viewState.showProgress()
    }

    override fun onLoaded(data: MotivationCache.Data?) {
        viewState.hideProgress()
        if (data != null && MotivationCache.isBlocked()) {
            viewState.showBlackListError()
        } else {
            viewState.hideBlackListError()
        }
        if (data == null || (data.items().isEmpty() && data.all.isEmpty())) {
            viewState.setData(emptyList(), emptyList())
            viewState.showMessageBox()
        } else {
            viewState.hideMessageBox()
            viewState.setData(data.items(), data.all)
        }
    }

    override fun onError(error: ErrorCatalog.ErrorInfo?) {
        viewState.hideProgress()
        viewState.showError(error ?: ErrorCatalog.ERROR_CODE_103)
        if (MotivationCache.lastData() == null) {
            viewState.showMessageBox()
        }
    }
}
