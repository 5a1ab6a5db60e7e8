package unnamed

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem

/**
 * One tab of the main screen's bottom navigation: its title and icon (a drawable resource).
 */
class IconSpec(title: String, icon: Int) : AHBottomNavigationItem(title, icon)
