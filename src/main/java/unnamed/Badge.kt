package unnamed

import com.aurelhubert.ahbottomnavigation.notification.AHNotification

/**
 * A bottom navigation tab badge. A plain Badge() is empty, which removes the badge of a tab;
 * BadgeBuilder makes one with a text and colours.
 */
open class Badge : AHNotification() {
    class BadgeBuilder : AHNotification.Builder()
}
