/*
 * Constraint controller for work that needs an unmetered network, and it holds such work back
 * while offline or on a metered connection.
 */
package unnamed

import android.os.Build

class UnmeteredConstraintController(tracker: ObservableState<ConstraintState>) : ConstraintController<ConstraintState>(tracker) {

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        val networkType = workSpec.constraints.requiredNetworkType
        // TEMPORARILY_UNMETERED counts only on API 30 and above.
        return networkType == NetworkConstraint.UNMETERED || Build.VERSION.SDK_INT >= 30 && networkType == NetworkConstraint.TEMPORARILY_UNMETERED
    }

    override fun isConstrained(value: ConstraintState): Boolean {
        return !value.isConnected || value.isMetered
    }
}
