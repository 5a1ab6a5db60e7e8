/*
 * Lets a presenter drive the Messages screen whether or not a view is attached: each MessagesView
 * call becomes a command object that Moxy's command queue keeps or drops by its strategy before it
 * reaches the views. The queue replays what it kept when a view attaches, so a recreated screen
 * gets back its select mode, tabs, toolbar, count and selection. Three tags pair opposite calls:
 * select mode, tabs and toolbar. The other kept commands each keep only their latest call, and the
 * two message-opening commands are never stored.
 */
package unnamed;

import java.util.HashSet;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;

/**
 * Moxy view state of MessagesView (hand-written) with the strategies MessagesView declares:
 * commands sharing a tag replace each other, the others keep their latest call, and the skipped
 * ones reach only the views attached at the time.
 */
public class MessagesViewState extends MvpViewState<MessagesView> implements MessagesView {

    /**
     * The command goes to the queue before the view check so it is recorded even when no view is
     * attached; the attached views then get the same call directly, and afterApply lets the
     * strategy react to the delivery.
     */
    @Override
    public void enterSelectMode() {
        EnterSelectModeCommand command = new EnterSelectModeCommand();
        this.viewCommands.beforeApply(command);
        // With no view attached the method stops here, and the queued command is what a view
        // attaching later receives.
        if (hasNotView()) {
            return;
        }
        for (MessagesView view : this.views) {
            view.enterSelectMode();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Two calls before any view attaches, with 3 and then 5, leave only the command with 5 in the
     * queue, so the attaching view shows 5.
     */
    @Override
    public void showSelectedCount(int size) {
        ShowSelectedCountCommand command = new ShowSelectedCountCommand(size);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MessagesView view : this.views) {
            view.showSelectedCount(size);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void clearSelection() {
        ClearSelectionCommand command = new ClearSelectionCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MessagesView view : this.views) {
            view.clearSelection();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Skip strategy: called while no view is attached, this id is never delivered, not even when a
     * view attaches later.
     */
    @Override
    public void showMessageById(int id) {
        ShowMessageByIdCommand command = new ShowMessageByIdCommand(id);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MessagesView view : this.views) {
            view.showMessageById(id);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showToolbar() {
        ShowToolbarCommand command = new ShowToolbarCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MessagesView view : this.views) {
            view.showToolbar();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void exitSelectMode() {
        ExitSelectModeCommand command = new ExitSelectModeCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MessagesView view : this.views) {
            view.exitSelectMode();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * The set is passed to the views and kept in the command as the same object, so a later replay
     * hands over that set as it is at that time.
     */
    @Override
    public void setSelectedIds(HashSet<Long> ids) {
        SetSelectedIdsCommand command = new SetSelectedIdsCommand(ids);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MessagesView view : this.views) {
            view.setSelectedIds(ids);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Like showMessageById, this reaches only views attached at the call.
     */
    @Override
    public void showMessage(NotificationItem message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MessagesView view : this.views) {
            view.showMessage(message);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showTabs() {
        ShowTabsCommand command = new ShowTabsCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MessagesView view : this.views) {
            view.showTabs();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideTabs() {
        HideTabsCommand command = new HideTabsCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MessagesView view : this.views) {
            view.hideTabs();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideToolbar() {
        HideToolbarCommand command = new HideToolbarCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MessagesView view : this.views) {
            view.hideToolbar();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Shares its tag with ExitSelectModeCommand: enterSelectMode followed by exitSelectMode leaves
     * only the exit in the queue, so a newly attached view ends up out of select mode and never
     * enters it.
     */
    public class EnterSelectModeCommand extends ViewCommand<MessagesView> {

        EnterSelectModeCommand() {
            super("MessagesView_select_mode", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MessagesView view) {
            view.enterSelectMode();
        }
    }

    /**
     * Its tag is the method name; a newer call of the same method replaces the older queued one.
     */
    public class ShowSelectedCountCommand extends ViewCommand<MessagesView> {
        public final int size;

        ShowSelectedCountCommand(int size) {
            super("showSelectedCount", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.size = size;
        }

        @Override
        public void apply(MessagesView view) {
            view.showSelectedCount(this.size);
        }
    }

    /**
     * Keeps only the latest clearSelection; it does not remove a queued SetSelectedIdsCommand, so
     * both can be replayed.
     */
    public class ClearSelectionCommand extends ViewCommand<MessagesView> {

        ClearSelectionCommand() {
            super("clearSelection", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MessagesView view) {
            view.clearSelection();
        }
    }

    /**
     * Tagged but not stored, since the skip strategy never adds it to the queue.
     */
    public class ShowMessageByIdCommand extends ViewCommand<MessagesView> {
        public final int id;

        ShowMessageByIdCommand(int id) {
            super("showMessageById", moxy.viewstate.strategy.SkipStrategy.class);
            this.id = id;
        }

        @Override
        public void apply(MessagesView view) {
            view.showMessageById(this.id);
        }
    }

    public class ShowToolbarCommand extends ViewCommand<MessagesView> {

        ShowToolbarCommand() {
            super("MessagesView_toolbar", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MessagesView view) {
            view.showToolbar();
        }
    }

    public class ExitSelectModeCommand extends ViewCommand<MessagesView> {

        ExitSelectModeCommand() {
            super("MessagesView_select_mode", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MessagesView view) {
            view.exitSelectMode();
        }
    }

    /**
     * The field holds the caller's set itself; the constructor does not copy it.
     */
    public class SetSelectedIdsCommand extends ViewCommand<MessagesView> {
        public final HashSet<Long> ids;

        SetSelectedIdsCommand(HashSet<Long> ids) {
            super("setSelectedIds", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.ids = ids;
        }

        @Override
        public void apply(MessagesView view) {
            view.setSelectedIds(this.ids);
        }
    }

    /**
     * The message is kept only for the direct delivery; the skip strategy never queues it.
     */
    public class ShowMessageCommand extends ViewCommand<MessagesView> {
        public final NotificationItem message;

        ShowMessageCommand(NotificationItem message) {
            super("showMessage", moxy.viewstate.strategy.SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MessagesView view) {
            view.showMessage(this.message);
        }
    }

    /**
     * Tag shared with HideTabsCommand, so only the last of showTabs and hideTabs survives for
     * replay.
     */
    public class ShowTabsCommand extends ViewCommand<MessagesView> {

        ShowTabsCommand() {
            super("MessagesView_tabs", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MessagesView view) {
            view.showTabs();
        }
    }

    /**
     * Pairs with ShowTabsCommand under the same tag.
     */
    public class HideTabsCommand extends ViewCommand<MessagesView> {

        HideTabsCommand() {
            super("MessagesView_tabs", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MessagesView view) {
            view.hideTabs();
        }
    }

    /**
     * Shares the toolbar tag with ShowToolbarCommand; hideToolbar after showToolbar leaves only
     * the hide for views that attach later.
     */
    public class HideToolbarCommand extends ViewCommand<MessagesView> {

        HideToolbarCommand() {
            super("MessagesView_toolbar", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MessagesView view) {
            view.hideToolbar();
        }
    }
}
