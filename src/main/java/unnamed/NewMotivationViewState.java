/*
 * Records and forwards every NewMotivationView call, so the screen's state can be rebuilt for a
 * view that attaches later. Each view method wraps its arguments in a command and lets the Moxy
 * command queue store it according to the command's strategy. If any views are attached, it then
 * calls the same method on each one and marks the command applied. With no view attached the
 * method returns right after queuing, and stored commands reach a later view through their apply
 * methods. Commands that share a tag replace each other, so only the latest progress, message box
 * and black-list state is kept.
 */
package unnamed;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class NewMotivationViewState extends MvpViewState<NewMotivationView> implements NewMotivationView {
    
    @Override
    public void hideBlackListError() {
        // beforeApply runs before the no-view check, so the command is recorded even while no view
        // is attached. Its tag strategy drops any earlier command with the
        // NewMotivationView_black_list_error tag, such as a pending showBlackListError.
        HideBlackListErrorCommand hideBlackListErrorCommand = new HideBlackListErrorCommand();
        viewCommands.beforeApply(hideBlackListErrorCommand);

        if (this.hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : this.views) {
            newMotivationView.hideBlackListError();
        }

        // Skipped when no view is attached, because the return above comes first.
        viewCommands.afterApply(hideBlackListErrorCommand);
    }
    
    @Override
    public void showError(ErrorCatalog.ErrorInfo error) {
        // SkipStrategy keeps this command out of the queue, so an error shown while no view is
        // attached is dropped and never reaches a view that attaches later.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (this.hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : this.views) {
            newMotivationView.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }
    
    @Override
    public void hideMessageBox() {
        HideMessageBoxCommand hideMessageBoxCommand = new HideMessageBoxCommand();
        viewCommands.beforeApply(hideMessageBoxCommand);

        if (this.hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : this.views) {
            newMotivationView.hideMessageBox();
        }

        viewCommands.afterApply(hideMessageBoxCommand);
    }
    
    @Override
    public void showProgress() {
        // Shares the NewMotivationView_progress tag with HideProgressCommand, so the queue keeps
        // only the latest of the two. After showProgress and then hideProgress, a newly attached
        // view gets only hideProgress.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (this.hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : this.views) {
            newMotivationView.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }
    
    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (this.hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : this.views) {
            newMotivationView.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }
    
    @Override
    public void showMessageBox() {
        ShowMessageBoxCommand showMessageBoxCommand = new ShowMessageBoxCommand();
        viewCommands.beforeApply(showMessageBoxCommand);

        if (this.hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : this.views) {
            newMotivationView.showMessageBox();
        }

        viewCommands.afterApply(showMessageBoxCommand);
    }
    
    @Override
    public void resetMessageBox() {
        // Reset, show and hide message box share one tag, so only the most recent of the three is
        // replayed.
        ResetMessageBoxCommand resetMessageBoxCommand = new ResetMessageBoxCommand();
        viewCommands.beforeApply(resetMessageBoxCommand);

        if (this.hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : this.views) {
            newMotivationView.resetMessageBox();
        }

        viewCommands.afterApply(resetMessageBoxCommand);
    }
    
    @Override
    public void setData(List<MotivationItem> data, List<MotivationItem> extraData) {
        // AddToEndSingleStrategy replaces an earlier SetDataCommand, so a view attaching later
        // receives only the most recent pair of lists.
        SetDataCommand setDataCommand = new SetDataCommand(data, extraData);
        viewCommands.beforeApply(setDataCommand);

        if (this.hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : this.views) {
            // Every attached view gets the same data and extraData references, in the order of the
            // views collection.
            newMotivationView.setData(data, extraData);
        }

        viewCommands.afterApply(setDataCommand);
    }
    
    @Override
    public void showBlackListError() {
        ShowBlackListErrorCommand showBlackListErrorCommand = new ShowBlackListErrorCommand();
        viewCommands.beforeApply(showBlackListErrorCommand);

        if (this.hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : this.views) {
            newMotivationView.showBlackListError();
        }

        viewCommands.afterApply(showBlackListErrorCommand);
    }

    public class HideBlackListErrorCommand extends ViewCommand<NewMotivationView> {
        public HideBlackListErrorCommand() {
            // This tag pairs the command with ShowBlackListErrorCommand, so the two replace each
            // other in the queue.
            super("NewMotivationView_black_list_error", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(NewMotivationView mvpView) {
            mvpView.hideBlackListError();
        }
    }

    public class ShowErrorCommand extends ViewCommand<NewMotivationView> {
        public final ErrorCatalog.ErrorInfo error;

        public ShowErrorCommand(ErrorCatalog.ErrorInfo error) {
            super("show_error", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(NewMotivationView mvpView) {
            mvpView.showError(this.error);
        }
    }

    public class HideMessageBoxCommand extends ViewCommand<NewMotivationView> {
        public HideMessageBoxCommand() {
            super("NewMotivationView_message_box", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(NewMotivationView mvpView) {
            mvpView.hideMessageBox();
        }
    }

    public class ShowProgressCommand extends ViewCommand<NewMotivationView> {
        public ShowProgressCommand() {
            super("NewMotivationView_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(NewMotivationView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<NewMotivationView> {
        public HideProgressCommand() {
            // Same tag as ShowProgressCommand, so showing and hiding progress replace each other.
            super("NewMotivationView_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(NewMotivationView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowMessageBoxCommand extends ViewCommand<NewMotivationView> {
        public ShowMessageBoxCommand() {
            super("NewMotivationView_message_box", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(NewMotivationView mvpView) {
            mvpView.showMessageBox();
        }
    }

    public class ResetMessageBoxCommand extends ViewCommand<NewMotivationView> {
        public ResetMessageBoxCommand() {
            super("NewMotivationView_message_box", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(NewMotivationView mvpView) {
            mvpView.resetMessageBox();
        }
    }

    public class SetDataCommand extends ViewCommand<NewMotivationView> {
        /**
         * The fields hold the very lists passed in, so changes made to those lists after the call
         * show up when the command is replayed.
         */
        public final List<MotivationItem> data;
        public final List<MotivationItem> extraData;

        public SetDataCommand(List<MotivationItem> data, List<MotivationItem> extraData) {
            super("set_data", AddToEndSingleStrategy.class);
            this.data = data;
            this.extraData = extraData;
        }

        @Override
        public void apply(NewMotivationView mvpView) {
            mvpView.setData(this.data, this.extraData);
        }
    }

    public class ShowBlackListErrorCommand extends ViewCommand<NewMotivationView> {
        public ShowBlackListErrorCommand() {
            // Queuing this command removes a pending HideBlackListErrorCommand, and the reverse
            // also holds, so only the last black-list call is replayed.
            super("NewMotivationView_black_list_error", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(NewMotivationView mvpView) {
            mvpView.showBlackListError();
        }
    }
    
}
