/*
 * Each PultView call is turned into a command and passed to viewCommands.beforeApply. Only then is
 * it sent to every attached view, followed by afterApply. With no view attached, the method
 * returns after beforeApply, so whatever the command's strategy kept is replayed when a view
 * attaches. The strategy also decides whether a command is kept for views that attach later and
 * which earlier command it replaces.
 */
package unnamed;

import ru.seltetia.android.pult.ui.activity.MainActivity;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;

/**
 * Moxy view state of PultView (hand-written), with the strategies PultView declares: showEmptyState
 * is skipped while no view is attached, closeDialog runs once, and each tab keeps only its latest
 * badge (AddToEndSingleTagStrategy, one tag per tab).
 */
public class PultView$$State extends MvpViewState<PultView> implements PultView {

    @Override
    public void showEmptyState() {
        ShowEmptyStateCommand command = new ShowEmptyStateCommand();
        // beforeApply comes first so the strategy updates the saved queue even when no view is
        // attached; with SkipStrategy nothing is stored, so the empty state is lost.
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PultView view : this.views) {
            view.showEmptyState();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void closeDialog() {
        CloseDialogCommand command = new CloseDialogCommand();
        this.viewCommands.beforeApply(command);
        // Returning here skips afterApply, so the one-time close stays queued and runs when a view
        // next attaches.
        if (hasNotView()) {
            return;
        }
        // With a view attached, afterApply below lets OneExecutionStateStrategy drop the command
        // once it has run.
        for (PultView view : this.views) {
            view.closeDialog();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showFragment(MainActivity.Tab fragment, String text) {
        ShowFragmentCommand command = new ShowFragmentCommand(fragment, text);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PultView view : this.views) {
            view.showFragment(fragment, text);
        }
        this.viewCommands.afterApply(command);
    }

    public class ShowEmptyStateCommand extends ViewCommand<PultView> {

        ShowEmptyStateCommand() {
            super("showEmptyState", moxy.viewstate.strategy.SkipStrategy.class);
        }

        @Override
        public void apply(PultView view) {
            view.showEmptyState();
        }
    }

    public class CloseDialogCommand extends ViewCommand<PultView> {

        CloseDialogCommand() {
            super("closeDialog", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PultView view) {
            view.closeDialog();
        }
    }

    public class ShowFragmentCommand extends ViewCommand<PultView> {
        public final MainActivity.Tab fragment;
        public final String text;

        ShowFragmentCommand(MainActivity.Tab fragment, String text) {
            // The tag carries the tab's name, so a new badge replaces only the earlier command for
            // the same tab, while other tabs' badges stay queued; fragment must not be null here.
            super("showFragment_" + fragment.name(), moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
            this.fragment = fragment;
            this.text = text;
        }

        @Override
        public void apply(PultView view) {
            view.showFragment(this.fragment, this.text);
        }
    }
}
