/*
 * Stands in for a MessageView. Each view method is wrapped in a command object and offered to the
 * shared viewCommands queue, then called on every attached view. When no view is attached, only
 * the queue sees the command. Each command's apply method lets the queue replay it onto a view
 * later. The tag and strategy class given to each command's constructor decide whether the queue
 * keeps it for views that attach afterwards.
 */
package unnamed;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;

public class MessageViewState extends MvpViewState<MessageView> implements MessageView {

    @Override
    public void removeFromList(long messageId) {
        RemoveFromListCommand removeFromListCommand = new RemoveFromListCommand(messageId);
        // beforeApply runs first, even when no view is attached, so the queue's strategy always
        // sees the command whether or not anyone displays it now.
        this.viewCommands.beforeApply(removeFromListCommand);
        // Returning here also skips afterApply. That hook runs only for commands that were
        // actually forwarded to at least one view.
        if (hasNotView()) {
            return;
        }
        // Every attached view gets the same call with the same arguments, in the order the views
        // collection yields them.
        for (MessageView messageView : this.views) {
            messageView.removeFromList(messageId);
        }
        this.viewCommands.afterApply(removeFromListCommand);
    }

    @Override
    public void setMessageStatus(long messageId, Message.Status status) {
        // The status object is held by the command as is. A replay passes the same reference that
        // was given here.
        SetMessageStatusCommand setMessageStatusCommand = new SetMessageStatusCommand(messageId, status);
        this.viewCommands.beforeApply(setMessageStatusCommand);
        if (hasNotView()) {
            return;
        }
        for (MessageView messageView : this.views) {
            messageView.setMessageStatus(messageId, status);
        }
        this.viewCommands.afterApply(setMessageStatusCommand);
    }

    @Override
    public void addMessage(Message message) {
        AddMessageCommand addMessageCommand = new AddMessageCommand(message);
        this.viewCommands.beforeApply(addMessageCommand);
        if (hasNotView()) {
            return;
        }
        for (MessageView messageView : this.views) {
            messageView.addMessage(message);
        }
        this.viewCommands.afterApply(addMessageCommand);
    }

    @Override
    public void clearMessageField() {
        // This command carries no data, so any two instances apply identically.
        ClearMessageFieldCommand clearMessageFieldCommand = new ClearMessageFieldCommand();
        this.viewCommands.beforeApply(clearMessageFieldCommand);
        if (hasNotView()) {
            return;
        }
        for (MessageView messageView : this.views) {
            messageView.clearMessageField();
        }
        this.viewCommands.afterApply(clearMessageFieldCommand);
    }

    @Override
    public void setMessages(List<Message> list) {
        // The command keeps the list reference, not a copy, so a replay shows whatever the list
        // contains at replay time.
        SetMessagesCommand setMessagesCommand = new SetMessagesCommand(list);
        this.viewCommands.beforeApply(setMessagesCommand);
        if (hasNotView()) {
            return;
        }
        for (MessageView messageView : this.views) {
            messageView.setMessages(list);
        }
        // afterApply is the last step, after all views have the new list, matching the order used
        // by every other method here.
        this.viewCommands.afterApply(setMessagesCommand);
    }

    public class RemoveFromListCommand extends ViewCommand<MessageView> {
        public final long messageId;

        public RemoveFromListCommand(long messageId) {
            // SkipStrategy means the command reaches only views attached at this moment. A view
            // that attaches later never sees the removal.
            super("remove_from_list", moxy.viewstate.strategy.SkipStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public void apply(MessageView messageView) {
            messageView.removeFromList(this.messageId);
        }
    }

    public class SetMessageStatusCommand extends ViewCommand<MessageView> {
        public final long messageId;
        public final Message.Status status;

        public SetMessageStatusCommand(long messageId, Message.Status status) {
            // Status changes also use SkipStrategy, so a view attached later relies on whatever
            // full list it receives rather than on past status updates.
            super("set_message_status", moxy.viewstate.strategy.SkipStrategy.class);
            this.messageId = messageId;
            this.status = status;
        }

        @Override
        public void apply(MessageView messageView) {
            messageView.setMessageStatus(this.messageId, this.status);
        }
    }

    public class ClearMessageFieldCommand extends ViewCommand<MessageView> {
        public ClearMessageFieldCommand() {
            // AddToEndSingleStrategy keeps only the most recent command of this kind in the queue,
            // so a newly attached view clears its field once rather than replaying every earlier
            // clear.
            super("clear_message_field", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MessageView messageView) {
            messageView.clearMessageField();
        }
    }

    public class AddMessageCommand extends ViewCommand<MessageView> {
        public final Message message;

        public AddMessageCommand(Message message) {
            // Single added messages are skipped for later views, so only a set_messages command
            // can bring a newly attached view's list up to date.
            super("add_message", moxy.viewstate.strategy.SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MessageView messageView) {
            messageView.addMessage(this.message);
        }
    }

    public class SetMessagesCommand extends ViewCommand<MessageView> {
        public final List<Message> messages;

        public SetMessagesCommand(List<Message> list) {
            // Also AddToEndSingleStrategy: a view attaching later receives only the last list set,
            // not each earlier one.
            super("set_messages", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.messages = list;
        }

        @Override
        public void apply(MessageView messageView) {
            messageView.setMessages(this.messages);
        }
    }
}
