/*
 * Keeps the motivation screen in step with two shared stores: the cached programmes and the
 * driver's rating. The presenter listens to both from the first attach until destroy. Every event
 * ends in show, which rebuilds the whole RatingState from the current rating and the data it is
 * given.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.DriverRatingStore
import unnamed.ErrorCatalog
import unnamed.MotivationCache
import unnamed.MotivationView
import unnamed.RatingState

/**
 * The cargo motivation screen: the driver's rating (DriverRatingStore) and the programmes running
 * now (MotivationCache), refreshed when either changes.
 */
@InjectViewState
class GFMotivationPresenter : MvpPresenter<MotivationView>(), MotivationCache.Listener, DriverRatingStore.Listener {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val cached = MotivationCache.lastData()
        // Cached data is drawn at once; without it the progress stays until onLoaded or onError
        // arrives.
        if (cached != null) onLoaded(cached) else viewState.showProgress()
        DriverRatingStore.addListener(this)
        MotivationCache.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        MotivationCache.removeListener(this)
        DriverRatingStore.removeListener(this)
    }

    override fun onLoadStart() {
        viewState.showProgress()
    }

    override fun onLoaded(data: MotivationCache.Data?) {
        viewState.hideProgress()
        show(data)
    }

    override fun onError(error: ErrorCatalog.ErrorInfo?) {
        viewState.hideProgress()
        show(MotivationCache.lastData())
    }

    override fun onRatingChanged() {
        show(MotivationCache.lastData())
    }

    private fun show(data: MotivationCache.Data?) {
        val rating = DriverRatingStore.getRating().value
        val programmes = data?.items().orEmpty()
        // The second flag is rating > 0, so a rating of 0f gives false.
        viewState.setData(RatingState(rating, rating > 0f, programmes))
        if (programmes.isEmpty()) viewState.showMessageBox() else viewState.hideMessageBox()
    }
}
