package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import ru.citymobil.cargo.R
import unnamed.ActivityAdminBinding
import unnamed.AdminDataFragment
import unnamed.AnalyticsLogger
import unnamed.BaseActivity

/**
 * The tester panel (opened by a long press on the work-status row when the driver has the TESTER
 * role): its pages are shown as tabs; the data page (AdminDataFragment) holds the debug flags,
 * cache clearing, logs and location modes.
 */
class AdminActivity : BaseActivity(true) {

    private lateinit var binding: ActivityAdminBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.trackActivityScreen(this, "AdminActivity")
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.label_admin)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.viewPager.adapter = PagesAdapter(supportFragmentManager)
        binding.tabs.setupWithViewPager(binding.viewPager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class PagesAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int = 1

        override fun getItem(position: Int): Fragment = AdminDataFragment()

        override fun getPageTitle(position: Int): CharSequence = getString(R.string.admin_page_data)
    }
}
