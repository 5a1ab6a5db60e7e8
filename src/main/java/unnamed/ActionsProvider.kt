package unnamed

import ru.seltetia.android.pult.ui.dialog.PreviewMessageDialog

/**
 * The actions a message of the inbox offers in its preview (PreviewMessageDialog buttons),
 * worked out from what the message carries.
 */
object ActionsProvider {

    fun actionsFor(message: NotificationItem): List<PreviewMessageDialog.Action> {
        val actions = ArrayList<PreviewMessageDialog.Action>()
        // A place (e.g. where the client waits): a route to it.
        if (message.lat != 0.0 || message.lng != 0.0) {
            actions.add(PreviewMessageDialog.Action.BUILD_ROUTE)
        }
        if (!message.phone.isNullOrEmpty()) {
            actions.add(PreviewMessageDialog.Action.CALL)
        }
        if (message.type == MessageType.AUTO_INSPECTION) {
            actions.add(PreviewMessageDialog.Action.OPEN_AUTO_INSPECTION)
        }
        // The message names one of the driver's orders (arg1) that still needs documents.
        if (!MessageActionRunner.orderOf(message)?.requiredDocuments.isNullOrEmpty()) {
            actions.add(PreviewMessageDialog.Action.UPLOAD_DOCS)
        }
        if (message.type == MessageType.CLIENT_MESSAGE) {
            actions.add(PreviewMessageDialog.Action.GO_TO_CHAT)
        }
        return actions
    }
}
