package unnamed

import androidx.work.Logger

/**
 * The WorkManager Logger prefixes this tag so it groups with the library's other log tags.
 */
private val TAG = Logger.tagWithPrefix("ConstraintTracker")
