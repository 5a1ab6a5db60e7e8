/*
 * Shows a what's-new dialog at most once per profile type. showOnce checks and sets a stored flag,
 * then calls showMatchingDialog. That method picks the registered version 269 entry whose appGroup
 * matches the current app type. It prefers an entry whose appType equals the account's profile
 * type and falls back to an UNDEFINED entry.
 */
package unnamed

import android.app.Activity
import ru.citymobil.cargo.R

object WhatsNewManager {

    class WhatsNewItem(val versionCode: Int, val appType: AppType, val appGroup: VehicleType, val data: List<ChangeItem>)

    val whatsNewItems: ArrayList<WhatsNewItem> = ArrayList()

    /**
     * Both registered entries share this same change list instance.
     */
    init {
        val commonData = ArrayList<ChangeItem>().apply {
            add(ChangeItem(R.string.what_new_menu_editor, WhatNewsDialog.ChangeType.FEATURE))
            add(ChangeItem(R.string.what_new_fixed_minor_bugs, WhatNewsDialog.ChangeType.BUG))
        }

        whatsNewItems.add(WhatsNewItem(158, AppType.UNDEFINED, VehicleType.TAXI, commonData))
        whatsNewItems.add(WhatsNewItem(158, AppType.UNDEFINED, VehicleType.GRUZ, commonData))
    }

    private fun showMatchingDialog(activity: Activity) {
        val appType = AccountManager.getAppType()
        val matchingItems = whatsNewItems.filter {
            it.versionCode == 269 && it.appGroup == appType
        }

        if (matchingItems.isNotEmpty()) {
            val profileType = AccountManager.appTypeProfile
            val preferedItem = matchingItems.firstOrNull { it.appType == profileType }
            if (preferedItem != null) {
                WhatNewsDialog(activity, preferedItem.data).showDialog()
                return
            }

            val defaultItem = matchingItems.firstOrNull { it.appType == AppType.UNDEFINED }
            if (defaultItem != null) {
                WhatNewsDialog(activity, defaultItem.data).showDialog()
            }
        }
    }

    fun showOnce(activity: Activity) {
        val key = "NEW_FEATURES_DIALOG_SHOWN_269${AccountManager.appTypeProfile}"
        if (!Preferences.getBoolean(key, false)) {
            // The flag is stored before any lookup, so the dialog is not offered again even when
            // no entry matches.
            Preferences.put(key, true)
            showMatchingDialog(activity)
        }
    }
}
