/*
 * Shows the league prize table with one tab per group, labelling and preselecting the driver's own
 * group. onCreate reads the group, position, group count and gifts map from the extras
 * LeagueActivity writes. It closes at once when the count is not positive or the map is missing or
 * empty. The pager adapter builds each group's PrizeGroupFragment through its cache, passing
 * whether it is the driver's group, the driver position and that group's gift list.
 */
package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import ru.citymobil.cargo.R
import unnamed.AnalyticsLogger
import unnamed.BaseActivity3
import unnamed.PrizeGroupFragment
import unnamed.PrizeTableBinding
import unnamed.SimpleLruCache

class LeaguePrizeTableActivity : BaseActivity3(true) {
    private lateinit var binding: PrizeTableBinding

    inner class PrizePagerAdapter(
        private val groupsCount: Int,
        val driverGroup: Int,
        val driverPosition: Int,
        val gifts: HashMap<Int, List<Int>>,
        fm: FragmentManager,
    ) : FragmentPagerAdapter(fm, 1) {
        /**
         * Sized to the group count so it can hold one fragment per tab.
         */
        private val fragmentCache: PrizeFragmentCache = PrizeFragmentCache(groupsCount)

        /**
         * Caches the fragment that super returns, whether restored or newly built, so later
         * lookups get the attached instance.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            fragmentCache.put(position, fragment)
            return fragment
        }

        /**
         * Titles are one-based: with driverGroup 2, position 2 reads as group 3 plus the "your
         * group" suffix, and other positions get no suffix.
         */
        override fun getPageTitle(position: Int): String {
            return getString(R.string.prof_rating_group,
                position + 1) + if (position == driverGroup) " (" + getString(R.string.your_group) + ")" else ""
        }

        override fun getCount(): Int = groupsCount

        override fun getItem(position: Int): Fragment {
            // The !! throws if the cache yields no fragment for the position.
            return fragmentCache[position]!!
        }

        inner class PrizeFragmentCache(maxSize: Int) : SimpleLruCache<Int, Fragment>(maxSize) {
            private fun createGroupFragment(group: Int): PrizeGroupFragment {
                // gifts[group] is null when the map has no entry for that group, and that null is
                // passed on as is.
                return PrizeGroupFragment.newInstance(group == driverGroup,
                    driverPosition,
                    gifts[group])
            }

            override fun create(key: Int): Fragment {
                return createGroupFragment(key)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = PrizeTableBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.trackScreen(this, "LeaguePrizeTableActivity")
        // Defaults of -1 and 0 mark missing extras; a group count of 0 leads to finish below.
        val driverGroup = intent.getIntExtra("EXTRA_DRIVER_GROUP_INT", -1)
        val driverPosition = intent.getIntExtra("EXTRA_DRIVER_POSITION_INT", -1)
        val groupsCount = intent.getIntExtra("EXTRA_TOTAL_GROUPS_COUNT_INT", 0)
        // as? gives null when the extra is absent or is not a HashMap, which the check below
        // treats as invalid.
        val gifts =
            intent.getSerializableExtra("EXTRA_GIFTS_MAP") as? HashMap<Int, List<Int>>

        if (groupsCount <= 0 || gifts == null || gifts.isEmpty()) {
            finish()
        } else {
            setSupportActionBar(binding.toolbar)
            if (supportActionBar != null) {
                supportActionBar!!.setTitle(R.string.league_prize_table)
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
            binding.viewPager.setAdapter(PrizePagerAdapter(groupsCount,
                driverGroup,
                driverPosition,
                gifts,
                supportFragmentManager))
            binding.tabLayout.setupWithViewPager(binding.viewPager)
            // Only a group inside the tab range is preselected: with 5 groups, driverGroup 3 opens
            // the fourth tab, while -1 leaves the first tab selected.
            if (driverGroup in 0..<groupsCount) {
                binding.viewPager.currentItem = driverGroup
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item, including the home-up arrow, closes the screen.
        finish()
        return super.onOptionsItemSelected(item)
    }

    companion object
}
