package unnamed

import com.google.android.material.tabs.TabLayout

/**
 * Empty a and c overrides let subclasses implement only what they need.
 */
open class NoOpTabListener : TabLayout.d {
    override fun a(tab: TabLayout.g) = Unit
    override fun c(tab: TabLayout.g) = Unit
}
