@file:Suppress("DEPRECATION_ERROR")

package unnamed

import kotlin.jvm.JvmField

class ChildCancelHandler(
    @JvmField val childJob: ParentAttachable
) : BaseListItem(), ChildCancellable {
    override fun tryHandle(cause: Throwable) = job.cancelFromChild(cause)
    override fun cancelChild(cause: Throwable) {
        // Ignores cause; only attaches job as the child's parent.
        childJob.attachParent(job)
    }
}
