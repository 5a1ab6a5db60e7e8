/*
 * Holds a log tag and checks whether a future holds the success or failure worker result.
 */
package unnamed

import androidx.work.ListenableWorker

object WorkConstraintTags {
  val TAG: String = WorkLogger.tagWithPrefix("ConstraintTrkngWrkr")

  /**
   * True only when the future holds the Result.success() result; isFailed checks for Result.failure().
   */
  fun isSucceeded(future: SettableFuture2<ListenableWorker.Result>): Boolean =
    future.isSuccessResult

  fun isFailed(future: SettableFuture2<ListenableWorker.Result>): Boolean =
    future.isFailureResult

  /**
   * Both private properties pass a freshly built Result to isResultOf, so the check depends on how
   * isResultOf compares results.
   */
  private val SettableFuture2<ListenableWorker.Result>.isSuccessResult: Boolean
    get() = isResultOf(ListenableWorker.Result.success())

  private val SettableFuture2<ListenableWorker.Result>.isFailureResult: Boolean
    get() = isResultOf(ListenableWorker.Result.failure())
}
