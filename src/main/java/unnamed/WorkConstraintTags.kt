package unnamed

import androidx.work.c

object WorkConstraintTags {
  /**
   * Log tag built by WorkLogger from the given name.
   */
  val TAG: String = WorkLogger.tagWithPrefix("ConstraintTrkngWrkr")

  /**
   * True only when the future holds the c.a.a() result; isFailed checks for c.a.b().
   */
  fun isSucceeded(future: SettableFuture2<c.a>): Boolean =
    future.isSuccessResult

  fun isFailed(future: SettableFuture2<c.a>): Boolean =
    future.isFailureResult

  private val SettableFuture2<c.a>.isSuccessResult: Boolean
    get() = isResultOf(c.a.a())

  private val SettableFuture2<c.a>.isFailureResult: Boolean
    get() = isResultOf(c.a.b())
}
