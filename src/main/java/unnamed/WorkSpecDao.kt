/*
 * Data-access contract for stored work specs. It covers lookups by id, name, schedule and
 * eligibility; inserts, deletes and updates; setters for state, output, enqueue time and period
 * start time; and counts of all, incomplete and per-id specs. Ids are passed as nullable strings.
 */
package unnamed

import android.annotation.SuppressLint
import androidx.work.Data
import androidx.work.WorkInfo

@SuppressLint("UnknownNullness")
interface WorkSpecDao {
	val allWorkSpecs: List<WorkSpec>

	val runningWorkSpecs: List<WorkSpec>

	fun getEligibleWorkSpecs(schedulerLimit: Int): List<WorkSpec?>?

	fun getStateForId(id: String?): WorkInfo.State?

	fun getWorkSpec(id: String?): WorkSpec?

	fun getWorkSpecIdsForName(name: String?): List<String?>?

	fun getWorkInfoPojosForName(name: String?): List<WorkSpec.WorkInfoPojo?>?

	fun getOutputsForId(id: String?): List<Data?>?

	fun getScheduledWorkSpecs(startingAt: Long): List<WorkSpec>

	fun insertWorkSpec(workSpec: WorkSpec?)

	fun deleteWorkSpec(id: String?)

	fun setOutput(id: String?, output: Data?)

	/**
	 * setState and setPeriodStartTime return an Int count, unlike the other setters, which return
	 * nothing.
	 */
	fun setState(state: WorkInfo.State?, id: String?): Int

	fun getIncompleteCount(id: String?): Int

	fun getCountForId(id: String?): Int

	fun countAll(): Int

	fun hasUnfinishedWork(): Boolean

	fun setLastEnqueueTime(id: String?, enqueueTime: Long)

	fun setPeriodStartTime(id: String?, startTime: Long): Int

	fun clearPeriodStartTime(id: String?)

	fun updateWorkSpec(workSpec: WorkSpec?)

	fun getPrunableWorkSpecs(maxLimit: Int): List<WorkSpec?>?
}
