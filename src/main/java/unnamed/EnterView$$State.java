/*
 * Turns each EnterView call into a command object and lets viewCommands store, replace or drop it
 * by the command's strategy. It then forwards the call to every attached view and lets the
 * strategy finish with afterApply. When no view is attached, each method returns right after
 * beforeApply, so the stored command waits for the next attach. The inner command classes hold the
 * arguments captured at call time and repeat the call through apply. Most commands use
 * OneExecutionStateStrategy; the six exceptions, which use AddToEndSingleStrategy, are showTimer,
 * showSmsSent, setCodeInputEnabled, setButtonEnabled, showResendTimer and showLoginType.
 */
package unnamed;

import ru.seltetia.android.pult.mvp.presenter.EnterPresenter;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;

/**
 * Moxy view state of EnterView (hand-written; no annotation processor). One-shot actions (dialogs,
 * toasts, opening screens) use OneExecutionStateStrategy so that a command sent while no view is
 * attached runs once on the next attach; states (progress, enabled buttons, login type) keep only
 * their latest command (AddToEndSingleStrategy).
 */
public class EnterView$$State extends MvpViewState<EnterView> implements EnterView {

    /**
     * Every method below follows the same four steps; only the command class, and with it the
     * strategy, differs.
     */
    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        // beforeApply comes before the view check so the strategy queues the command even while
        // the screen is detached; if it came after the check, calls made while detached would be
        // lost.
        this.viewCommands.beforeApply(command);
        // The early return skips afterApply too, and afterApply is what clears a one-shot command,
        // so a queued showLoading stays until the next attach replays it.
        if (hasNotView()) {
            return;
        }
        // More than one view can be attached; each one receives the call directly rather than
        // through the queue.
        for (EnterView view : this.views) {
            view.showLoading();
        }
        // This runs only after the views have received the call, so OneExecutionStateStrategy
        // drops the command once delivered, and a view attached later does not get showLoading
        // again.
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showTimer(int secUntilFinish) {
        // secUntilFinish is captured now, and a view attached later receives this number as it
        // was, not a value counted down since. For example, showTimer(60) replayed to a view
        // attached twenty seconds later still passes 60.
        ShowTimerCommand command = new ShowTimerCommand(secUntilFinish);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        // The whole views set is walked, so with two attached views both receive the same seconds
        // value.
        for (EnterView view : this.views) {
            view.showTimer(secUntilFinish);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showError(ErrorCatalog.ErrorInfo error) {
        // The error object is held by the command until delivered; two showError calls while
        // detached queue two commands, which are replayed in call order.
        ShowErrorCommand command = new ShowErrorCommand(error);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showError(error);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showErrorCode(int error) {
        // Stored separately from showError, so a showError and a showErrorCode sent while detached
        // both replay, in the order they were made.
        ShowErrorCodeCommand command = new ShowErrorCodeCommand(error);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showErrorCode(error);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showLoginError() {
        // Each error kind here is its own one-shot command, and none of them replaces another in
        // the queue.
        ShowLoginErrorCommand command = new ShowLoginErrorCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showLoginError();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showPolicyDialog() {
        // showPolicyDialog and hidePolicyDialog are separate one-shot commands, so hide does not
        // cancel a pending show. Show then hide while detached opens and then closes the dialog on
        // attach.
        ShowPolicyDialogCommand command = new ShowPolicyDialogCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showPolicyDialog();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showPolicy() {
        // showPolicy is one-shot; once it has reached a view, a later attach does not repeat it.
        ShowPolicyCommand command = new ShowPolicyCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showPolicy();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * setLoginType is one-shot, while showLoginType keeps its latest value. After both have been
     * delivered, a newly attached view receives only showLoginType.
     */
    @Override
    public void setLoginType(EnterPresenter.LoginType login_type) {
        SetLoginTypeCommand command = new SetLoginTypeCommand(login_type);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.setLoginType(login_type);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showKeyboard() {
        // showKeyboard and hideKeyboard share no tag or class, so both queue while detached.
        // showKeyboard then hideKeyboard replays both, ending with hideKeyboard.
        ShowKeyboardCommand command = new ShowKeyboardCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showKeyboard();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideKeyboard() {
        HideKeyboardCommand command = new HideKeyboardCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.hideKeyboard();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideLoadSettingsProgress() {
        // The settings progress pair is one-shot too. Show then hide while detached replays both
        // in call order, and once delivered, neither reaches a later view.
        HideLoadSettingsProgressCommand command = new HideLoadSettingsProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.hideLoadSettingsProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showLoadSettingsProgress() {
        ShowLoadSettingsProgressCommand command = new ShowLoadSettingsProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showLoadSettingsProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void openUrl(String url, String title) {
        // url and title stay in the command; if no view is attached, the page is opened once, on
        // the next attach.
        OpenUrlCommand command = new OpenUrlCommand(url, title);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.openUrl(url, title);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showEmptyState() {
        // Like the other one-shot calls, the empty state reaches only the view attached when it is
        // delivered, not views attached afterwards.
        ShowEmptyStateCommand command = new ShowEmptyStateCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showEmptyState();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showActivationCodeDialog() {
        // A dialog request sent while detached is queued and opened on the next attach;
        // hideActivationCodeDialog is a separate command and does not remove it from the queue.
        ShowActivationCodeDialogCommand command = new ShowActivationCodeDialogCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showActivationCodeDialog();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showSmsSent() {
        // ShowSmsSentCommand stays stored after it runs, so every view attached later also
        // receives showSmsSent, and repeated calls still leave a single stored copy.
        ShowSmsSentCommand command = new ShowSmsSentCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showSmsSent();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showConfirmPolicyProgress() {
        // showConfirmPolicyProgress then hideConfirmPolicyProgress while detached replays both, so
        // the view ends with the hide; after delivery, neither is kept.
        ShowConfirmPolicyProgressCommand command = new ShowConfirmPolicyProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showConfirmPolicyProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideConfirmPolicyProgress() {
        HideConfirmPolicyProgressCommand command = new HideConfirmPolicyProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.hideConfirmPolicyProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void setCodeInputEnabled(boolean enable) {
        // Only the last enable value is kept. For example, setCodeInputEnabled(false) then
        // setCodeInputEnabled(true) leaves one stored command with true for a later view.
        SetCodeInputEnabledCommand command = new SetCodeInputEnabledCommand(enable);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.setCodeInputEnabled(enable);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideEnterProgress() {
        // Queue order is call order, not the order these methods are declared in, so hide and show
        // replay however the caller sent them.
        HideEnterProgressCommand command = new HideEnterProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.hideEnterProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showEnterProgress() {
        // The enter progress pair is one-shot, unlike setButtonEnabled, so a view attached after
        // both were delivered receives neither call.
        ShowEnterProgressCommand command = new ShowEnterProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showEnterProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showCodeError() {
        // A code error raised while detached is not dropped; it queues and shows on attach, after
        // any commands queued before it.
        ShowCodeErrorCommand command = new ShowCodeErrorCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showCodeError();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideActivationCodeDialog() {
        // Even with no dialog pending, this call queues a command while detached, and the next
        // view receives it.
        HideActivationCodeDialogCommand command = new HideActivationCodeDialogCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.hideActivationCodeDialog();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void setButtonEnabled(boolean enable) {
        // Kept by class, so setButtonEnabled(true) then setButtonEnabled(false) leaves false,
        // which is replayed to every later view.
        SetButtonEnabledCommand command = new SetButtonEnabledCommand(enable);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.setButtonEnabled(enable);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showResendTimer(int secUntilFinish) {
        // ShowResendTimerCommand and ShowTimerCommand are different classes, so each keeps its own
        // latest value, and both are replayed to a later view.
        ShowResendTimerCommand command = new ShowResendTimerCommand(secUntilFinish);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showResendTimer(secUntilFinish);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showRetryButton() {
        // showRetryButton and hideRetryButton are independent one-shot commands; neither removes
        // the other from the queue.
        ShowRetryButtonCommand command = new ShowRetryButtonCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showRetryButton();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideRetryButton() {
        HideRetryButtonCommand command = new HideRetryButtonCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.hideRetryButton();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void finishScreen() {
        // If sent while detached, the command waits in the queue and the screen finishes on the
        // next attach, after which the command is removed.
        FinishScreenCommand command = new FinishScreenCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.finishScreen();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showProgressDialog() {
        // One-shot commands are not merged: calling showProgressDialog twice while detached queues
        // two commands, and the next view receives the call twice.
        ShowProgressDialogCommand command = new ShowProgressDialogCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showProgressDialog();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideProgressDialog() {
        // A hide queued after two shows replays after both of them, so the last call the view gets
        // is the hide.
        HideProgressDialogCommand command = new HideProgressDialogCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.hideProgressDialog();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showInfoDialog(int title, String text) {
        // Both arguments are stored; a dialog requested while detached appears once on the next
        // attach with exactly these values.
        ShowInfoDialogCommand command = new ShowInfoDialogCommand(title, text);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showInfoDialog(title, text);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideLoginProgress() {
        HideLoginProgressCommand command = new HideLoginProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.hideLoginProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showLoginType(EnterPresenter.LoginType type) {
        // Kept by class under AddToEndSingleStrategy, so only the last type given is replayed, and
        // setLoginType calls do not replace it.
        ShowLoginTypeCommand command = new ShowLoginTypeCommand(type);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showLoginType(type);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hidePolicyDialog() {
        // Queued after a pending showPolicyDialog, this replays after it, so the dialog ends
        // closed.
        HidePolicyDialogCommand command = new HidePolicyDialogCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.hidePolicyDialog();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showSmsInput() {
        // If sent while detached, showSmsInput waits behind any earlier one-shot commands, such as
        // a pending hideKeyboard, and runs after them on attach.
        ShowSmsInputCommand command = new ShowSmsInputCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (EnterView view : this.views) {
            view.showSmsInput();
        }
        this.viewCommands.afterApply(command);
    }

    public class ShowLoadingCommand extends ViewCommand<EnterView> {

        /**
         * super takes the tag and the strategy class; viewCommands uses that class to decide
         * whether this command is kept, replaced or removed.
         */
        ShowLoadingCommand() {
            super("showLoading", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            // Moxy calls apply when it replays the stored queue to a newly attached view.
            view.showLoading();
        }
    }

    public class ShowTimerCommand extends ViewCommand<EnterView> {
        /**
         * Set once at construction, so replay uses the value of the original call.
         */
        public final int secUntilFinish;

        ShowTimerCommand(int secUntilFinish) {
            // AddToEndSingleStrategy finds the command to replace by its class, not by this tag.
            super("showTimer", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.secUntilFinish = secUntilFinish;
        }

        @Override
        public void apply(EnterView view) {
            view.showTimer(this.secUntilFinish);
        }
    }

    public class ShowErrorCommand extends ViewCommand<EnterView> {
        public final ErrorCatalog.ErrorInfo error;

        ShowErrorCommand(ErrorCatalog.ErrorInfo error) {
            // This command is one-shot and is removed after the first delivery.
            super("showError", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(EnterView view) {
            view.showError(this.error);
        }
    }

    public class ShowErrorCodeCommand extends ViewCommand<EnterView> {
        public final int error;

        ShowErrorCodeCommand(int error) {
            // This command is one-shot, and the int is replayed exactly as passed.
            super("showErrorCode", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(EnterView view) {
            view.showErrorCode(this.error);
        }
    }

    public class ShowLoginErrorCommand extends ViewCommand<EnterView> {

        ShowLoginErrorCommand() {
            super("showLoginError", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showLoginError();
        }
    }

    public class ShowPolicyDialogCommand extends ViewCommand<EnterView> {

        ShowPolicyDialogCommand() {
            super("showPolicyDialog", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showPolicyDialog();
        }
    }

    public class ShowPolicyCommand extends ViewCommand<EnterView> {

        ShowPolicyCommand() {
            super("showPolicy", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showPolicy();
        }
    }

    public class SetLoginTypeCommand extends ViewCommand<EnterView> {
        public final EnterPresenter.LoginType login_type;

        SetLoginTypeCommand(EnterPresenter.LoginType login_type) {
            // Unlike ShowLoginTypeCommand, this command is removed after one delivery.
            super("setLoginType", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
            this.login_type = login_type;
        }

        @Override
        public void apply(EnterView view) {
            view.setLoginType(this.login_type);
        }
    }

    public class ShowKeyboardCommand extends ViewCommand<EnterView> {

        ShowKeyboardCommand() {
            super("showKeyboard", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showKeyboard();
        }
    }

    public class HideKeyboardCommand extends ViewCommand<EnterView> {

        HideKeyboardCommand() {
            super("hideKeyboard", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.hideKeyboard();
        }
    }

    public class HideLoadSettingsProgressCommand extends ViewCommand<EnterView> {

        HideLoadSettingsProgressCommand() {
            super("hideLoadSettingsProgress", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.hideLoadSettingsProgress();
        }
    }

    public class ShowLoadSettingsProgressCommand extends ViewCommand<EnterView> {

        ShowLoadSettingsProgressCommand() {
            super("showLoadSettingsProgress", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showLoadSettingsProgress();
        }
    }

    public class OpenUrlCommand extends ViewCommand<EnterView> {
        public final String url;
        public final String title;

        OpenUrlCommand(String url, String title) {
            // Both strings are held until the single delivery; after that the command is gone.
            super("openUrl", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
            this.url = url;
            this.title = title;
        }

        @Override
        public void apply(EnterView view) {
            view.openUrl(this.url, this.title);
        }
    }

    public class ShowEmptyStateCommand extends ViewCommand<EnterView> {

        ShowEmptyStateCommand() {
            super("showEmptyState", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showEmptyState();
        }
    }

    public class ShowActivationCodeDialogCommand extends ViewCommand<EnterView> {

        ShowActivationCodeDialogCommand() {
            super("showActivationCodeDialog", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showActivationCodeDialog();
        }
    }

    public class ShowSmsSentCommand extends ViewCommand<EnterView> {

        ShowSmsSentCommand() {
            // This command takes no arguments, so the stored command only records that showSmsSent
            // happened, and it is replayed on every later attach.
            super("showSmsSent", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showSmsSent();
        }
    }

    public class ShowConfirmPolicyProgressCommand extends ViewCommand<EnterView> {

        ShowConfirmPolicyProgressCommand() {
            super("showConfirmPolicyProgress", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showConfirmPolicyProgress();
        }
    }

    public class HideConfirmPolicyProgressCommand extends ViewCommand<EnterView> {

        HideConfirmPolicyProgressCommand() {
            super("hideConfirmPolicyProgress", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.hideConfirmPolicyProgress();
        }
    }

    public class SetCodeInputEnabledCommand extends ViewCommand<EnterView> {
        public final boolean enable;

        SetCodeInputEnabledCommand(boolean enable) {
            // The boolean plays no part in queuing; the strategy keeps only the newest command of
            // this class, whatever its value.
            super("setCodeInputEnabled", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.enable = enable;
        }

        @Override
        public void apply(EnterView view) {
            view.setCodeInputEnabled(this.enable);
        }
    }

    public class HideEnterProgressCommand extends ViewCommand<EnterView> {

        HideEnterProgressCommand() {
            super("hideEnterProgress", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.hideEnterProgress();
        }
    }

    public class ShowEnterProgressCommand extends ViewCommand<EnterView> {

        ShowEnterProgressCommand() {
            super("showEnterProgress", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showEnterProgress();
        }
    }

    public class ShowCodeErrorCommand extends ViewCommand<EnterView> {

        ShowCodeErrorCommand() {
            // showCodeError is one-shot, so a code error shown once is not shown again when a view
            // attaches again.
            super("showCodeError", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showCodeError();
        }
    }

    public class HideActivationCodeDialogCommand extends ViewCommand<EnterView> {

        HideActivationCodeDialogCommand() {
            super("hideActivationCodeDialog", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.hideActivationCodeDialog();
        }
    }

    public class SetButtonEnabledCommand extends ViewCommand<EnterView> {
        public final boolean enable;

        SetButtonEnabledCommand(boolean enable) {
            // Follows the same keep-the-latest rule as SetCodeInputEnabledCommand, but as a
            // separate class, so the two values are stored apart.
            super("setButtonEnabled", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.enable = enable;
        }

        @Override
        public void apply(EnterView view) {
            view.setButtonEnabled(this.enable);
        }
    }

    public class ShowResendTimerCommand extends ViewCommand<EnterView> {
        public final int secUntilFinish;

        ShowResendTimerCommand(int secUntilFinish) {
            super("showResendTimer", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.secUntilFinish = secUntilFinish;
        }

        @Override
        public void apply(EnterView view) {
            view.showResendTimer(this.secUntilFinish);
        }
    }

    public class ShowRetryButtonCommand extends ViewCommand<EnterView> {

        ShowRetryButtonCommand() {
            super("showRetryButton", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showRetryButton();
        }
    }

    public class HideRetryButtonCommand extends ViewCommand<EnterView> {

        HideRetryButtonCommand() {
            super("hideRetryButton", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.hideRetryButton();
        }
    }

    public class FinishScreenCommand extends ViewCommand<EnterView> {

        FinishScreenCommand() {
            // finishScreen is one-shot, so a view attached after the screen was finished is not
            // finished again.
            super("finishScreen", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.finishScreen();
        }
    }

    public class ShowProgressDialogCommand extends ViewCommand<EnterView> {

        ShowProgressDialogCommand() {
            // Each call makes a new command, so queued duplicates are distinct objects run one by
            // one.
            super("showProgressDialog", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showProgressDialog();
        }
    }

    public class HideProgressDialogCommand extends ViewCommand<EnterView> {

        HideProgressDialogCommand() {
            super("hideProgressDialog", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.hideProgressDialog();
        }
    }

    public class ShowInfoDialogCommand extends ViewCommand<EnterView> {
        public final int title;
        public final String text;

        ShowInfoDialogCommand(int title, String text) {
            super("showInfoDialog", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
            this.title = title;
            this.text = text;
        }

        @Override
        public void apply(EnterView view) {
            view.showInfoDialog(this.title, this.text);
        }
    }

    public class HideLoginProgressCommand extends ViewCommand<EnterView> {

        HideLoginProgressCommand() {
            super("hideLoginProgress", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.hideLoginProgress();
        }
    }

    public class ShowLoginTypeCommand extends ViewCommand<EnterView> {
        public final EnterPresenter.LoginType type;

        ShowLoginTypeCommand(EnterPresenter.LoginType type) {
            // This is the only login-type command kept after delivery; each new
            // ShowLoginTypeCommand replaces the stored one.
            super("showLoginType", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.type = type;
        }

        @Override
        public void apply(EnterView view) {
            view.showLoginType(this.type);
        }
    }

    public class HidePolicyDialogCommand extends ViewCommand<EnterView> {

        HidePolicyDialogCommand() {
            super("hidePolicyDialog", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.hidePolicyDialog();
        }
    }

    public class ShowSmsInputCommand extends ViewCommand<EnterView> {

        ShowSmsInputCommand() {
            // Removed by afterApply once delivered, so a view attached later gets no showSmsInput.
            super("showSmsInput", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EnterView view) {
            view.showSmsInput();
        }
    }
}
