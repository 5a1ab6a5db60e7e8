/*
 * Shows pool pre-orders in a ViewPager, adding a second checklist tab only when the checklist
 * settings are enabled. When the schedule is off, it shows a message box and sets up no pager. The
 * inner adapter creates page fragments through a cache keyed by page index, and only the first
 * page receives the launch filter. updateFilterRefresh and requestChecklistRefresh record pending
 * work, which the page-change listener delivers once the matching tab is selected. The options
 * menu shows sort on page 0 and help on page 1.
 */
package ru.seltetia.android.pult.ui.activity.pools

import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.fragment.pools.PoolChecklistOrdersFragment
import ru.seltetia.android.pult.ui.fragment.pools.PoolPreOrdersFragment
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.AnalyticsLogger
import unnamed.AppConfig3
import unnamed.BaseActivity3
import unnamed.ColorResolver
import unnamed.CustomDialog
import unnamed.OrderFilter
import unnamed.PoolPreOrdersBinding
import unnamed.SimpleLruCache

class PoolPreOrdersActivity : BaseActivity3(true) {
    private lateinit var binding: PoolPreOrdersBinding

    private var optionsMenu: Menu? = null
    /**
     * The first value flags a pending refresh and the second is the timestamp later passed to the
     * pre-orders fragment; (false, -1L) means nothing is pending.
     */
    private var pendingFilter = Pair(false, -1L)
    private var checklistNeedsRefresh = false
    private var helpDialog: CustomDialog? = null
    /**
     * Read once when the activity is constructed; it decides both the adapter's page count and
     * whether the tabs are shown.
     */
    private val scheduleEnabled = AppConfig3.getChecklistSettings().isEnabled()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        binding = PoolPreOrdersBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        AnalyticsLogger.trackActivityScreen(this, "OrdersPoolPreActivity")

        setSupportActionBar(binding.toolbar)

        supportActionBar?.setTitle(R.string.profile_menu_pre_orders_pool)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Returning here leaves the pager without an adapter and without the page-change listener,
        // so pending refreshes are never delivered.
        if (!AppConfig3.isScheduleEnabled()) {
            binding.viewMmesageBox.setup(
                    MMessageBox.MessageBoxType.CUSTOM,
                    getString(R.string.page_temprorary_unavailable),
                    getString(R.string.turn_on_schedule, AppConfig3.getScheduleName()),
                    icon = R.drawable.ic_profile_menu_orders_pool,
                    iconColor = ColorResolver.getColor(this, R.color.default_negative_color)
            )
            binding.viewMmesageBox.show(MMessageBox.MessageBoxType.CUSTOM)
            return
        }

        // The intent filter is applied only on first creation; after recreation the adapter gets
        // null and new page-0 fragments start without it.
        val filter: OrderFilter? = if (savedInstanceState == null) {
            intent.getParcelableExtra<Parcelable>("EXTRA_ORDERS_FILTER") as? OrderFilter
        } else {
            null
        }

        binding.viewPager.adapter = PoolOrdersPagerAdapter(supportFragmentManager, filter)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                updateMenuVisibility(position)
                // The pending timestamp goes to the pre-orders fragment and is then cleared, so
                // each request is delivered at most once.
                if (position == 0 && pendingFilter.first) {
                    val fragment = supportFragmentManager.fragments.getOrNull(position)
                    if (fragment is PoolPreOrdersFragment) {
                        fragment.onOrderTimestamp(pendingFilter.second)
                    }

                    pendingFilter = Pair(false, -1L)
                }

                if (position == 1 && checklistNeedsRefresh) {
                    // The flag is cleared before the lookup, so the request is consumed even if no
                    // checklist fragment is found.
                    checklistNeedsRefresh = false
                    val fragment = supportFragmentManager.fragments.getOrNull(position)
                    if (fragment is PoolChecklistOrdersFragment) {
                        fragment.reloadOrders()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        if (scheduleEnabled) {
            binding.tabs.setupWithViewPager(binding.viewPager)
        } else {
            binding.tabs.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        menuInflater.inflate(R.menu.sort_help, menu)
        // This keeps the menu in step with the page, e.g. a screen recreated on page 1 shows only
        // the help item.
        updateMenuVisibility(binding.viewPager.currentItem)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        helpDialog?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort -> {
                val currentPage = binding.viewPager.currentItem
                val fragment = supportFragmentManager.fragments.getOrNull(currentPage)
                if (fragment is PoolPreOrdersFragment) {
                    fragment.showSortOptions()
                }
            }
            R.id.action_help -> showHelpDialog()
            else -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    fun updateFilterRefresh() {
        // The current time is stored as the timestamp that onPageSelected later hands to
        // onOrderTimestamp.
        pendingFilter = Pair(true, System.currentTimeMillis())
    }

    fun requestChecklistRefresh() {
        checklistNeedsRefresh = true
    }

    private fun updateMenuVisibility(page: Int) {
        // With only one page, the help item is never visible.
        optionsMenu?.findItem(R.id.action_sort)?.isVisible = page == 0
        optionsMenu?.findItem(R.id.action_help)?.isVisible = page == 1
    }

    private fun showHelpDialog() {
        // The dialog is built once and reused on later taps; onDestroy dismisses it.
        if (helpDialog == null) {
            helpDialog = CustomDialog.builder(this)
                    .titleRes(R.string.description)
                    .messageRes(R.string.checklist_description)
                    .positiveButton(R.string.action_close)
                    .create()
        }

        helpDialog?.show()
    }

    // Behavior 1: only the current fragment is resumed
    private inner class PoolOrdersPagerAdapter(fm: FragmentManager, val filter: OrderFilter?) : FragmentPagerAdapter(fm, 1) {
        /**
         * Two pages (pre-orders and checklist) when checklist settings are enabled, otherwise only
         * the pre-orders page.
         */
        private val pageCount = if (scheduleEnabled) 2 else 1
        /**
         * The cache size equals the page count, so it can hold a fragment for every page.
         */
        private val fragments = FragmentCache(pageCount)

        override fun getCount(): Int = pageCount

        override fun getPageTitle(position: Int): CharSequence {
            return getString(
                if (position == 0) {
                    R.string.pre_orders_tab_pool
                } else {
                    R.string.pre_orders_tab_checklist
                }
            )
        }

        /**
         * getItem relies on the cache to supply a fragment for the position; a null result throws
         * here.
         */
        override fun getItem(position: Int): Fragment = fragments.get(position)!!

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The base adapter may return a fragment that the FragmentManager already holds
            // instead of calling getItem, so caching its result keeps the live instance.
            val fragment = super.instantiateItem(container, position) as Fragment
            fragments.put(position, fragment)
            return fragment
        }

        private inner class FragmentCache(maxSize: Int) : SimpleLruCache<Int, Fragment>(maxSize) {
            override fun create(key: Int): Fragment {
                // Key 0 yields the pre-orders fragment, which gets ARG_ORDERS_FILTER only when a
                // filter exists; every other key yields the checklist fragment.
                return if (key == 0) {
                    PoolPreOrdersFragment().also { fragment ->
                        filter?.let {
                            val args = Bundle()
                            args.putParcelable("ARG_ORDERS_FILTER", it)
                            fragment.arguments = args
                        }
                    }
                } else {
                    PoolChecklistOrdersFragment()
                }
            }
        }
    }

    companion object
}
