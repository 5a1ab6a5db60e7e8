/*
 * Shows the driver's league screen: a two-tab pager with a rating page and a statistics page, a
 * score header and several dialogs, all driven by a Moxy LeaguePresenter through the
 * ProfRatingView callbacks. onCreate must run first, because it inflates the binding and builds
 * the pager adapter that the show methods reach through. Presenter results go either straight into
 * the header views or into the tab fragments through the adapter's typed accessors, which stay
 * null until a page has been instantiated. Dialog buttons, retry and refresh call back into the
 * presenter, and two callbacks open other activities with intent extras.
 */
package ru.seltetia.android.pult.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.LeaguePresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.AnalyticsLogger
import unnamed.AppInstallChecker
import unnamed.BaseActivity
import unnamed.CustomDialog
import unnamed.ErrorCatalog
import unnamed.LeagueBinding
import unnamed.LeagueStatisticFragment
import unnamed.ProfRatingView
import unnamed.RatingFragment
import unnamed.SimpleLruCache
import unnamed.ToastHelper

class LeagueActivity : BaseActivity(true), ProfRatingView {
    /**
     * Moxy creates and attaches the presenter; this class never assigns it.
     */
    @InjectPresenter
    lateinit var presenter: LeaguePresenter

    private lateinit var binding: LeagueBinding
    /**
     * Stays null until onCreate, and callers use safe calls, so presenter updates that arrive
     * before then do nothing.
     */
    private var pagerAdapter: LeaguePagerAdapter? = null
    /**
     * Each dialog is built on first use and then reused; onDestroy dismisses whichever ones exist.
     */
    private var buyDialog: CustomDialog? = null
    private var deleteDialog: CustomDialog? = null
    private var helpDialog: CustomDialog? = null
    private var attentionDialog: CustomDialog? = null

    inner class LeagueFragmentCache(maxSize: Int) : SimpleLruCache<Int, Fragment>(maxSize) {
        /**
         * Key 0 gives the rating page and any other key gives the statistics page, matching the
         * tab order in getPageTitle.
         */
        override fun create(key: Int): Fragment {
            return if (key == 0) RatingFragment() else LeagueStatisticFragment()
        }
    }

    /**
     * Behavior flag 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only the
     * visible tab reaches the resumed state.
     */
    inner class LeaguePagerAdapter(
        fm: FragmentManager,
    ) : FragmentPagerAdapter(fm, 1) {
        private val pageCount = 2
        /**
         * Sized to the page count so it can hold one fragment per tab.
         */
        private val fragmentCache = LeagueFragmentCache(pageCount)

        /**
         * super may return a fragment that the FragmentManager restored rather than one from
         * getItem. Storing it here keeps the cache pointing at the fragment that is actually
         * attached, which the accessors below depend on.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            fragmentCache.put(position, fragment)
            return fragment
        }

        override fun getCount(): Int = pageCount

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0) getString(R.string.amplification) else getString(R.string.label_statistics)
        }

        override fun getItem(position: Int): Fragment {
            // The !! requires the cache to yield a fragment for the position and throws if it
            // gives null.
            return fragmentCache[position]!!
        }

        /**
         * Both accessors return null when the entry is missing or has another type, so callers
         * skip the update instead of crashing.
         */
        val ratingFragment: RatingFragment?
            get() = fragmentCache[0] as? RatingFragment?

        val statisticsFragment: LeagueStatisticFragment?
            get() = fragmentCache[1] as? LeagueStatisticFragment?
    }

    fun onRefreshClick(view: View?) {
        presenter.refresh()
    }

    override fun close() {
        finish()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.reportError(error)
    }

    override fun showErrorText(error: String) {
        ToastHelper.showErrorText(this, error)
    }

    fun showMessage(text: String) {
        AppInstallChecker.showMessage(this, text)
    }

    override fun showMessageBox() {
        binding.messageBox.hide()
    }

    override fun hideMessageBox() {
        binding.messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun showLoading() {
        binding.progressView.setVisibility(View.VISIBLE)
    }

    override fun hideLoading() {
        binding.progressView.setVisibility(View.GONE)
    }

    override fun showLeagueScore(
        score: Int,
        maxScoresLimit: Int,
        broughtFeatures: List<LeaguePresenter.Feature>,
    ) {
        // Dropped silently if the rating tab has not been instantiated yet.
        pagerAdapter?.ratingFragment?.showLeagueScore(score, maxScoresLimit, broughtFeatures)
    }

    override fun showFeatureInfo(feature: LeaguePresenter.Feature) {
        if (buyDialog == null) {
            buyDialog = CustomDialog.builder(this)
                .titleRes(R.string.confirmation)
                .messageText(getString(R.string.league_buy_feature_confirmation, feature.name))
                .positiveButtonRes(R.string.action_activate) { presenter.confirmBuy() }
                .negativeButtonRes(R.string.action_cancel)
                .create()
        }
        // Set on every call because the dialog is reused: without this it would keep naming the
        // feature it was first built for.
        buyDialog?.setMessageText(getString(R.string.league_buy_feature_confirmation, feature.name))
        buyDialog?.show()
    }

    override fun showPlayerState(
        cPosition: Int,
        cGroup: Int,
        groupsCount: Int,
        movingCnt: Int,
        score: Int,
        exchangeRate: String,
    ) {
        binding.scoreText.text = score.toString()
        // Picks the plural form for the score, e.g. 1 versus 5 points.
        binding.scoreLabel.text = resources.getQuantityString(R.plurals.balls, score)
        // Any negative position shows "?"; cPosition 4 shows 4.
        binding.positionText.text =
            getString(R.string.prof_rating_position, if (cPosition >= 0) cPosition.toString() else "?")
        // cGroup is zero-based, so cGroup 0 with groupsCount 5 shows group 1, followed by the
        // total-groups text for 5 in parentheses.
        binding.groupText.text = getString(R.string.prof_rating_group,
            cGroup + 1) + " (" + getString(R.string.prof_rating_total_groups,
            resources.getQuantityString(R.plurals.groups_count, groupsCount, groupsCount)) + ")"
    }

    override fun showStatistic(statistic: LeaguePresenter.Statistic) {
        pagerAdapter?.statisticsFragment?.setStatistic(statistic)
    }

    fun activateFeature(id: String) {
        presenter.activate(id)
    }

    fun deleteFeature(id: String) {
        presenter.delete(id)
    }

    override fun showDriverPosition(
        driverGroup: Int,
        driverPosition: Int,
        totalGroupsCount: Int,
        gifts: HashMap<Int, List<Int>>,
    ) {
        // These keys must match the ones LeaguePrizeTableActivity.onCreate reads. The gifts
        // HashMap travels as a Serializable extra.
        val intent = Intent(this, LeaguePrizeTableActivity::class.java)
            .putExtra("EXTRA_DRIVER_GROUP_INT", driverGroup)
            .putExtra("EXTRA_DRIVER_POSITION_INT", driverPosition)
            .putExtra("EXTRA_TOTAL_GROUPS_COUNT_INT", totalGroupsCount)
            .putExtra("EXTRA_GIFTS_MAP", gifts)
        startActivity(intent)
    }

    override fun showLoadingPlaceholder() {
        startActivity(Intent(this,
            PaidShiftsActivity::class.java).putExtra("EXTRA_SHOW_SRATES_SHIFTS_BOOL", true))
    }

    override fun showFeatureDetails(feature: LeaguePresenter.Feature) {
        if (deleteDialog == null) {
            deleteDialog = CustomDialog.builder(this)
                .titleRes(R.string.confirmation)
                .positiveButtonRes(R.string.action_delete) { presenter.confirmDelete() }
                .negativeButtonRes(R.string.action_cancel)
                .create()
        }
        // Refreshed on each call so the reused dialog names the current feature.
        deleteDialog?.setMessageText(getString(R.string.league_delete_feature_confirmation, feature.name))
        deleteDialog?.show()
    }

    override fun showMessageRes(res: Int) {
        if (attentionDialog == null) {
            attentionDialog = CustomDialog.builder(this)
                .titleRes(R.string.attention)
                .create()
        }
        // The message changes per call while the title stays fixed from the first build.
        attentionDialog?.setMessageRes(res)
        attentionDialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout extend under the status bar while keeping insets stable.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = LeagueBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.trackScreen(this, "LeagueActivity")
        setSupportActionBar(binding.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setTitle(R.string.label_prof_rating)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        // Retry reloads the data, while the refresh button goes through presenter.refresh.
        binding.messageBox.setOnRetryListener { presenter.loadData() }
        binding.refreshButton.setOnClickListener { onRefreshClick(it) }
        pagerAdapter = LeaguePagerAdapter(supportFragmentManager)
        binding.viewPager.adapter = pagerAdapter
        // Builds the tabs from the adapter's page titles.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.help, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Dismisses dialogs that are still showing so they do not outlive the activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (buyDialog != null) {
            buyDialog!!.dismiss()
        }
        if (deleteDialog != null) {
            deleteDialog!!.dismiss()
        }
        if (helpDialog != null) {
            helpDialog!!.dismiss()
        }
        if (attentionDialog != null) {
            attentionDialog!!.dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every other item, including the home-up arrow, closes the screen.
        if (item.itemId == R.id.action_help) {
            showHelp()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun showHelp() {
        if (helpDialog == null) {
            helpDialog = CustomDialog.builder(this)
                .titleRes(R.string.description)
                .messageRes(R.string.league_help)
                .neutralButtonRes(R.string.action_close)
                .create()
        }
        helpDialog?.show()
    }
}
