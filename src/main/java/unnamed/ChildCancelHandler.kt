package unnamed

import kotlin.jvm.JvmField

class ChildCancelHandler(
    @JvmField val childJob: ParentAttachable
) : BaseListItem(), ChildCancellable {
    override fun tryHandle(cause: Throwable) = getJob().cancelFromChild(cause)
    override fun cancelChild(cause: Throwable) {
        // Ignores cause; only attaches getJob() as the child's parent.
        childJob.attachParent(getJob())
    }
}
