/*
 * Moxy view state for ChangePartnerView. Each view method is turned into a command object,
 * recorded in viewCommands, and then applied to every attached view. Commands are recorded before
 * the attached-view check, so calls made while no view is attached are kept according to each
 * command's strategy and replayed on attach. AddToEndSingleTagStrategy keeps only the newest
 * command per tag, so commands that share a tag replace one another. The error command uses
 * SkipStrategy and is not kept. The tags group the commands into search results, search progress,
 * active request, message box and progress.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class ChangePartnerViewState extends MvpViewState<ChangePartnerView> implements ChangePartnerView {
    /**
     * Reaches only the views attached at call time. With SkipStrategy the command is not stored,
     * so an error raised while no view is attached is dropped and never shown later.
     */
    @Override
    public void showError(ErrorCatalog.ErrorInfo error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        // Recording happens before the view check so the command is queued even when no view is
        // attached. Moving it after the early return would lose calls made while detached.
        this.viewCommands.beforeApply(command);

        // With no view attached, the call ends here and afterApply is skipped; a queued command is
        // applied when a view attaches.
        if(this.hasNotView()) {
            return;
        }

        // Walks the attached views with a raw Iterator and casts each one back to
        // ChangePartnerView.
        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showError(error);
        }

        // afterApply runs only after every attached view has received the call.
        this.viewCommands.afterApply(command);
    }

    /**
     * Shares the message_box tag with showMessageBox, hideMessageBox and showMessageBoxInfo, so
     * only the latest of these four survives for replay.
     */
    @Override
    public void clearMessageBox() {
        ClearMessageBoxCommand command = new ClearMessageBoxCommand();
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.clearMessageBox();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showMessageBox(ErrorCatalog.ErrorInfo error) {
        ShowMessageBoxCommand command = new ShowMessageBoxCommand(error);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showMessageBox(error);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * The given map is stored by reference in SetSearchResultsCommand, so changes made to it after
     * this call are seen when the command is replayed.
     */
    @Override
    public void showSearchResults(Map<Integer, String> names) {
        SetSearchResultsCommand command = new SetSearchResultsCommand(names);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showSearchResults(names);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Shares the active_request tag with showActiveRequest and showPartnerNames, so hiding drops
     * whichever of them is pending.
     */
    @Override
    public void hideActiveRequest() {
        HideActiveRequestCommand command = new HideActiveRequestCommand();
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.hideActiveRequest();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Recorded as SetActiveRequestCommand under the active_request tag, so it replaces a pending
     * showActiveRequest or hideActiveRequest, and they replace it. For example,
     * showActiveRequest() and then showPartnerNames(m) with no view attached leaves only the names
     * command. A view that attaches later receives showPartnerNames(m) but not
     * showActiveRequest().
     */
    @Override
    public void showPartnerNames(Map<Integer, String> names) {
        SetActiveRequestCommand command = new SetActiveRequestCommand(names);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showPartnerNames(names);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Replaces any pending message-box command, so a box shown while detached is not replayed once
     * hidden.
     */
    @Override
    public void hideMessageBox() {
        HideMessageBoxCommand command = new HideMessageBoxCommand();
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.hideMessageBox();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showActiveRequest() {
        ShowActiveRequestCommand command = new ShowActiveRequestCommand();
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showActiveRequest();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showMessageBoxInfo() {
        ShowMessageBoxInfoCommand command = new ShowMessageBoxInfoCommand();
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showMessageBoxInfo();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * showProgress() followed by hideProgress() while detached leaves only HideProgressCommand
     * under the progress tag, so a newly attached view receives just hideProgress().
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.hideProgress();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Recorded as ShowSearchResultsEmptyCommand, which calls hideSearchResults. It shares the
     * search_results tag with SetSearchResultsCommand, so hiding drops any pending result set.
     */
    @Override
    public void hideSearchResults() {
        ShowSearchResultsEmptyCommand command = new ShowSearchResultsEmptyCommand();
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.hideSearchResults();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showProgress();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Shares the search_progress tag with showSearchProgress, so the later call wins for replay.
     */
    @Override
    public void hideSearchProgress() {
        HideSearchProgressCommand command = new HideSearchProgressCommand();
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.hideSearchProgress();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showSearchProgress() {
        ShowSearchProgressCommand command = new ShowSearchProgressCommand();
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        Iterator iterator = this.views.iterator();

        while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showSearchProgress();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Despite its name, replays hideSearchResults.
     */
    public class ShowSearchResultsEmptyCommand extends ViewCommand<ChangePartnerView> {
        public ShowSearchResultsEmptyCommand() {
            super("ChangePartnerView_search_results", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.hideSearchResults();
        }
    }

    public class SetSearchResultsCommand extends ViewCommand<ChangePartnerView> {

        /**
         * Kept for replay; apply passes this same map to the view.
         */
        public final Map<Integer,String> names;

        public SetSearchResultsCommand(Map<Integer, String> names) {
            super("ChangePartnerView_search_results", AddToEndSingleTagStrategy.class);
            this.names = names;
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.showSearchResults(names);
        }
    }

    public class ShowSearchProgressCommand extends ViewCommand<ChangePartnerView> {
        public ShowSearchProgressCommand() {
            super("ChangePartnerView_search_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.showSearchProgress();
        }
    }

    public class HideSearchProgressCommand extends ViewCommand<ChangePartnerView> {
        public HideSearchProgressCommand() {
            super("ChangePartnerView_search_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.hideSearchProgress();
        }
    }

    /**
     * Tagged show_error with SkipStrategy. It is still built so beforeApply can see it, but the
     * strategy keeps it out of the replay queue.
     */
    public class ShowErrorCommand extends ViewCommand<ChangePartnerView> {
        public final ErrorCatalog.ErrorInfo error;

        public ShowErrorCommand(ErrorCatalog.ErrorInfo error) {
            super("show_error", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowActiveRequestCommand extends ViewCommand<ChangePartnerView> {
        public ShowActiveRequestCommand() {
            super("ChangePartnerView_active_request", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.showActiveRequest();
        }
    }

    public class HideActiveRequestCommand extends ViewCommand<ChangePartnerView> {
        public HideActiveRequestCommand() {
            super("ChangePartnerView_active_request", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.hideActiveRequest();
        }
    }

    /**
     * Replays showPartnerNames, not a show or hide toggle, under the active_request tag.
     */
    public class SetActiveRequestCommand extends ViewCommand<ChangePartnerView> {
        public final Map<Integer,String> names;

        public SetActiveRequestCommand(Map<Integer, String> names) {
            super("ChangePartnerView_active_request", AddToEndSingleTagStrategy.class);
            this.names = names;
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.showPartnerNames(names);
        }
    }

    public class ShowMessageBoxCommand extends ViewCommand<ChangePartnerView> {
        public final ErrorCatalog.ErrorInfo error;

        public ShowMessageBoxCommand(ErrorCatalog.ErrorInfo error) {
            super("ChangePartnerView_message_box", AddToEndSingleTagStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.showMessageBox(error);
        }
    }

    public class HideMessageBoxCommand extends ViewCommand<ChangePartnerView> {
        public HideMessageBoxCommand() {
            super("ChangePartnerView_message_box", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.hideMessageBox();
        }
    }

    public class ClearMessageBoxCommand extends ViewCommand<ChangePartnerView> {
        public ClearMessageBoxCommand() {
            super("ChangePartnerView_message_box", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.clearMessageBox();
        }
    }

    /**
     * Replays showMessageBoxInfo under the message_box tag. It displaces a pending
     * showMessageBox(error) and is displaced by a later hideMessageBox or clearMessageBox.
     */
    public class ShowMessageBoxInfoCommand extends ViewCommand<ChangePartnerView> {
        public ShowMessageBoxInfoCommand() {
            super("ChangePartnerView_message_box", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.showMessageBoxInfo();
        }
    }

    public class ShowProgressCommand extends ViewCommand<ChangePartnerView> {
        public ShowProgressCommand() {
            super("ChangePartnerView_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<ChangePartnerView> {
        public HideProgressCommand() {
            super("ChangePartnerView_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ChangePartnerView mvpView) {
            mvpView.hideProgress();
        }
    }
}
