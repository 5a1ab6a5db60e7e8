/*
 * Holds the WorkManager logger tag used for constraint tracker messages.
 */
package unnamed

import androidx.work.Logger

internal val CONSTRAINT_TRACKER_TAG = Logger.tagWithPrefix("ConstraintTracker")
