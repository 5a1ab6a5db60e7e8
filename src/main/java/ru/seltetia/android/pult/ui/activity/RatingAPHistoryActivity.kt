package ru.seltetia.android.pult.ui.activity

import ru.citymobil.cargo.R

/**
 * The history of the auto-assignment (AP) rating (opened from the AP rating in the profile
 * header): each change with its reason and date, grouped by day.
 */
class RatingAPHistoryActivity : RatingHistoryActivity() {

    override fun isAp(): Boolean = true

    override fun titleRes(): Int = R.string.label_rating_ap_history
}
