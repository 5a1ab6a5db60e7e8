package unnamed

import com.google.android.material.tabs.TabLayout

/**
 * Empty onTabUnselected and onTabReselected overrides let subclasses implement only onTabSelected.
 */
abstract class NoOpTabListener : TabLayout.OnTabSelectedListener {
    override fun onTabUnselected(tab: TabLayout.Tab) = Unit
    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
