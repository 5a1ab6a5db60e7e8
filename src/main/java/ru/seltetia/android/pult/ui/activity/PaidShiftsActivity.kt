package ru.seltetia.android.pult.ui.activity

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
import ru.seltetia.android.pult.mvp.presenter.PaidShiftsPresenter
import unnamed.AnalyticsLogger
import unnamed.BaseActivity
import unnamed.CustomDialog
import unnamed.ErrorCatalog
import unnamed.HelpView
import unnamed.PaidShift
import unnamed.PaidShiftBuyConfirmationDialog
import unnamed.PaidShiftsBinding
import unnamed.PaidShiftsBoughtFragment
import unnamed.PaidShiftsOffersFragment
import unnamed.PaidShiftsView
import unnamed.SimpleLruCache
import unnamed.ToastHelper
import java.util.Locale

class PaidShiftsActivity : BaseActivity(),
    PaidShiftsView {

    private lateinit var binding: PaidShiftsBinding
    private var helper: PaidShiftBuyConfirmationDialog? = null
    private var noMoneyDialog: CustomDialog? = null
    private var boughtDialog: CustomDialog? = null
    private var errorDialog: CustomDialog? = null
    private var helpView: HelpView? = null

    @InjectPresenter
    lateinit var presenter: PaidShiftsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draw behind the status bar; the insets view pads the content back down
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        binding = PaidShiftsBinding.inflate(layoutInflater).also { setContentView(it.root) }
        AnalyticsLogger.trackActivityScreen(this, "PaidShiftsActivity")
        // When the callback receives null insets, the top padding falls back to zero, so content
        // then starts directly under the status bar area.
        binding.insetsView.insets_callback = {
            binding.insetsView.setPadding(0, it?.top ?: 0, 0, 0)
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.label_paid_shifts)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The tab layout takes its tabs and titles from this adapter, so the adapter must be set
        // before setupWithViewPager is called.
        binding.viewPager.adapter = PaidShiftsPagerAdapter(supportFragmentManager)
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // This runs only on a fresh start, so after a configuration change the restored tab is
        // kept and the presenter is not asked a second time.
        if (savedInstanceState == null) {
            if (intent.getBooleanExtra("EXTRA_SHOW_SRATES_SHIFTS_BOOL", false)) {
                binding.viewPager.currentItem = 1
                presenter.onSratesShiftsRequested()
            }
        }

        // The confirmation dialog passes the chosen id, possibly null, back to the presenter, so
        // every confirmation goes through it.
        helper = PaidShiftBuyConfirmationDialog(this) { id: Int? -> presenter.onIdSelected(id) }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.help, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the help item is handled here, and its view is created on first use and then reused;
     * any other item, including the home-up arrow, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_help) {
            if (helpView == null) {
                helpView = HelpView(this)
            }
            helpView?.show()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both pages come from the adapter's cache, and the safe casts let a page that is missing or
     * of another type be skipped. The offers page also learns whether at least one shift is
     * already bought.
     */
    override fun showShifts(bought: List<PaidShift>, allowed: List<PaidShift>) {
        (binding.viewPager.adapter as? PaidShiftsPagerAdapter)?.getBoughtPage()?.updateShifts(bought)
        (binding.viewPager.adapter as? PaidShiftsPagerAdapter)?.getOffersPage()?.updateOffers(allowed, bought.isNotEmpty())
    }

    override fun showEmpty() {
        binding.viewPager.currentItem = 0
    }

    /**
     * The dialog is built on the first call and shown again on later calls without being rebuilt.
     */
    override fun hideEmpty() {
        if (boughtDialog == null) {
            boughtDialog = CustomDialog.builder(this)
                    .setTitle(R.string.shift_bought)
                    .setMessage(R.string.bought_shifts_in_page_bought)
                    .setPositiveButtonTitle(R.string.action_close)
                    .create()
        }
        boughtDialog?.show()
    }

    /**
     * The same build-once, reuse-later pattern applies here as for the dialog above.
     */
    override fun onBuySuccess() {
        if (noMoneyDialog == null) {
            noMoneyDialog = CustomDialog.builder(this)
                    .setTitle(R.string.not_enought_money_on_balance)
                    .setMessage(R.string.not_enought_money_for_buy)
                    .setPositiveButtonTitle(R.string.action_close)
                    .create()
        }
        noMoneyDialog?.show()
    }

    override fun showProgress() {
        binding.progressView.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.progressView.visibility = View.GONE
    }

    /**
     * The error dialog is rebuilt on every call because its text changes. Any earlier one is
     * dismissed first, so only one error dialog is on screen at a time.
     */
    override fun showMessage(text: String) {
        errorDialog?.dismiss()
        errorDialog = CustomDialog.builder(this)
                .setTitle(R.string.error)
                .setMessage(text)
                .setPositiveButtonTitle(R.string.action_close)
                .create()
        errorDialog?.show()
    }

    override fun showMessageResId(text: Int) {
        showMessage(getString(text))
    }

    override fun showConfirmationDialog(item: PaidShift) {
        helper?.show(item)
    }

    override fun hideConfirmationDialog() {
        helper?.dismiss()
    }

    override fun showBuyProgress() {
        helper?.showProgress()
    }

    override fun hideBuyProgress() {
        helper?.hideProgress()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    /**
     * Page 0 holds shifts already bought and page 1 holds offers. showShifts, getBoughtPage and
     * getOffersPage all depend on this fixed order.
     */
    private inner class PaidShiftsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private inner class FragmentCache(maxSize: Int) : SimpleLruCache<Int, Fragment>(maxSize) {
            /**
             * Key 0 yields the bought page, and any other key yields the offers page.
             */
            override fun createFragment(key: Int): Fragment {
                return if (key == 0) PaidShiftsBoughtFragment() else PaidShiftsOffersFragment()
            }

            override fun create(key: Int): Fragment? {
                return createFragment(key)
            }
        }

        private val pageCount: Int = 2
        /**
         * The cache is sized to the page count, so both pages fit in it at the same time.
         */
        private val cache: FragmentCache = FragmentCache(pageCount)

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles are upper-cased with Locale.ROOT, so the result does not depend on the
            // device's locale casing rules.
            return getString(if (position == 0) R.string.bought else R.string.offers).uppercase(Locale.ROOT)
        }

        /**
         * After recreation, the superclass can return a fragment that the FragmentManager restored
         * instead of one built by getItem. Storing whatever it returns keeps the page getters
         * pointing at the fragment that is actually attached.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            cache.put(position, fragment)
            return fragment
        }

        override fun getCount(): Int {
            return pageCount
        }

        /**
         * The non-null assertion throws if the cache returns null for this position.
         */
        override fun getItem(position: Int): Fragment {
            return cache.get(position)!!
        }

        fun getBoughtPage(): PaidShiftsBoughtFragment? {
            return cache.get(0) as? PaidShiftsBoughtFragment
        }

        fun getOffersPage(): PaidShiftsOffersFragment? {
            return cache.get(1) as? PaidShiftsOffersFragment
        }
    }

    fun buyShift(item: PaidShift) {
        presenter.buyShift(item)
    }

    fun selectOffersTab() {
        binding.viewPager.currentItem = 1
    }

    /**
     * The dialogs and the help view are dismissed here, so none of them stays attached to a window
     * after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        helper?.dismiss()
        boughtDialog?.dismiss()
        noMoneyDialog?.dismiss()
        errorDialog?.dismiss()
        helpView?.dismiss()
    }

    companion object
}
