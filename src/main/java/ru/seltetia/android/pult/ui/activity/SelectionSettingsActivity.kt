package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettGruzFragment
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettGruzTomorrowFragment
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettTaxiFragment
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettTaxiReservationFragment
import unnamed.AccountManager
import unnamed.AnalyticsLogger
import unnamed.BaseActivity2
import unnamed.OptionsDialogFragment
import unnamed.VehicleType

/**
 * The order-selection (auto-assign) settings: two tabs, the settings of the driver's mode and the
 * booking of future orders; taxi drivers get APSettTaxiFragment and the reservation of an order
 * near a point, cargo drivers APSettGruzFragment and the order for tomorrow. "Save" in the
 * toolbar saves the tab shown ([OptionsDialogFragment.onOptionsApplied]); a tab that is shown
 * loads its data if it has not yet ([OptionsDialogFragment.onOptionsCleared]).
 */
class SelectionSettingsActivity : BaseActivity2() {

    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: PagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selection_settings)
        setSupportActionBar(findViewById<Toolbar>(R.id.view_toolbar))
        supportActionBar?.setTitle(R.string.label_selection_settings)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        viewPager = findViewById(R.id.view_pager)
        pagerAdapter = PagerAdapter(supportFragmentManager, AccountManager.appType == VehicleType.GRUZ)
        viewPager.adapter = pagerAdapter
        findViewById<TabLayout>(R.id.view_tabs).setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pagerAdapter.pageAt(position)?.onOptionsCleared()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.trackScreen(this, "SelectionSettingsActivity")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> pagerAdapter.pageAt(viewPager.currentItem)?.onOptionsApplied()
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private inner class PagerAdapter(fm: FragmentManager, private val cargo: Boolean) : FragmentPagerAdapter(fm) {
        private val pages = HashMap<Int, OptionsDialogFragment>()

        override fun getCount(): Int = 2

        override fun getItem(position: Int): Fragment = when {
            cargo && position == 0 -> APSettGruzFragment()
            cargo -> APSettGruzTomorrowFragment()
            position == 0 -> APSettTaxiFragment()
            else -> APSettTaxiReservationFragment()
        }

        override fun getPageTitle(position: Int): CharSequence = getString(
            when {
                position == 0 -> R.string.selection_settings_tab_settings
                cargo -> R.string.selection_settings_tab_tomorrow
                else -> R.string.selection_settings_tab_reservation
            }
        )

        /** Keeps the fragment really shown, also the ones the FragmentManager restored. */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            (fragment as? OptionsDialogFragment)?.let { pages[position] = it }
            return fragment
        }

        fun pageAt(position: Int): OptionsDialogFragment? = pages[position]
    }
}
