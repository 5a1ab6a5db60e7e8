/*
 * Moxy view state that stands between a presenter and its BalanceTransferView instances, so calls
 * reach attached views and can be replayed to views that attach later. Each view method wraps its
 * arguments in a matching ViewCommand and hands it to viewCommands.beforeApply, where the
 * command's strategy decides whether it is kept. The call is then forwarded to every attached
 * view, followed by afterApply. When no view is attached, only the beforeApply step runs, leaving
 * any stored command for replay.
 */
package unnamed;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class BalanceTransferViewState extends MvpViewState<BalanceTransferView> implements BalanceTransferView {
    /**
     * Holds the code passed to showErrorCode; under AddToEndSingleStrategy only the latest command
     * of this class stays queued, so reattached views see only the last code.
     */
    public class SetPhoneCodeCommand extends ViewCommand<BalanceTransferView> {
        public final String phoneCode;

        public SetPhoneCodeCommand(String phoneCode) {
            super("set_phone_code", AddToEndSingleStrategy.class);
            this.phoneCode = phoneCode;
        }

        @Override
        public void apply(BalanceTransferView balanceTransferView) {
            balanceTransferView.showErrorCode(this.phoneCode);
        }
    }

    /**
     * Replays clearInput; SkipStrategy keeps it out of the queue, so a view attaching later never
     * receives it.
     */
    public class ShowTransferConfirmationCommand extends ViewCommand<BalanceTransferView> {
        public ShowTransferConfirmationCommand() {
            super("show_transfer_confirmation", SkipStrategy.class);
        }

        @Override
        public void apply(BalanceTransferView balanceTransferView) {
            balanceTransferView.clearInput();
        }
    }

    /**
     * Replays showSuccess; as an AddToEndSingleStrategy command it is kept, so a view that
     * attaches after success still receives it.
     */
    public class ShowSuccessMessageCommand extends ViewCommand<BalanceTransferView> {
        public ShowSuccessMessageCommand() {
            super("show_successfully_message_and_close", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BalanceTransferView balanceTransferView) {
            balanceTransferView.showSuccess();
        }
    }

    /**
     * Carries the ErrorInfo for showErrorMessage and stays queued under AddToEndSingleStrategy,
     * unlike ShowErrorCommand, which is skipped.
     */
    public class CloseCommand extends ViewCommand<BalanceTransferView> {
        public final ErrorCatalog.ErrorInfo result;

        public CloseCommand(ErrorCatalog.ErrorInfo errorInfo) {
            super("close", AddToEndSingleStrategy.class);
            this.result = errorInfo;
        }

        @Override
        public void apply(BalanceTransferView balanceTransferView) {
            balanceTransferView.showErrorMessage(this.result);
        }
    }

    /**
     * Replays showText with the stored message; skipped, so later views never get it.
     */
    public class ShowErrorDialogCommand extends ViewCommand<BalanceTransferView> {
        public final String message;

        public ShowErrorDialogCommand(String message) {
            super("show_error_dialog", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(BalanceTransferView balanceTransferView) {
            balanceTransferView.showText(this.message);
        }
    }

    /**
     * Carries the ErrorInfo for showError; SkipStrategy means it reaches only views attached at
     * call time.
     */
    public class ShowErrorCommand extends ViewCommand<BalanceTransferView> {
        public final ErrorCatalog.ErrorInfo error;

        public ShowErrorCommand(ErrorCatalog.ErrorInfo errorInfo) {
            super("show_error", SkipStrategy.class);
            this.error = errorInfo;
        }

        @Override
        public void apply(BalanceTransferView balanceTransferView) {
            balanceTransferView.showError(this.error);
        }
    }

    /**
     * Shares its tag with ShowLoadingProgressCommand, so AddToEndSingleTagStrategy keeps only the
     * latest of the two and a reattached view ends in the last requested loading state.
     */
    public class HideLoadingProgressCommand extends ViewCommand<BalanceTransferView> {
        public HideLoadingProgressCommand() {
            super("BalanceTransferView_loading_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BalanceTransferView balanceTransferView) {
            balanceTransferView.hideLoadingProgress();
        }
    }

    /**
     * Same tag as HideLoadingProgressCommand; a show followed by a hide leaves only the hide
     * queued.
     */
    public class ShowLoadingProgressCommand extends ViewCommand<BalanceTransferView> {
        public ShowLoadingProgressCommand() {
            super("BalanceTransferView_loading_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BalanceTransferView balanceTransferView) {
            balanceTransferView.showLoadingProgress();
        }
    }

    /**
     * Keeps the most recent balance for replay; an earlier SetBalanceCommand is dropped when a
     * newer one arrives.
     */
    public class SetBalanceCommand extends ViewCommand<BalanceTransferView> {
        public final int balance;

        public SetBalanceCommand(int balance) {
            super("set_balance", AddToEndSingleStrategy.class);
            this.balance = balance;
        }

        @Override
        public void apply(BalanceTransferView balanceTransferView) {
            balanceTransferView.showBalance(this.balance);
        }
    }

    @Override
    public void clearInput() {
        ShowTransferConfirmationCommand command = new ShowTransferConfirmationCommand();
        // beforeApply runs even with no view attached, so the strategy can record or skip the
        // command before delivery.
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (BalanceTransferView balanceTransferView : this.views) {
                balanceTransferView.clearInput();
            }
            // afterApply is reached only after the call has been forwarded to the attached views.
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void showSuccess() {
        ShowSuccessMessageCommand command = new ShowSuccessMessageCommand();
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (BalanceTransferView balanceTransferView : this.views) {
                balanceTransferView.showSuccess();
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void showBalance(int balance) {
        // The int balance is captured in the command, so a later replay delivers the same value.
        SetBalanceCommand command = new SetBalanceCommand(balance);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (BalanceTransferView balanceTransferView : this.views) {
                balanceTransferView.showBalance(balance);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void showError(ErrorCatalog.ErrorInfo errorInfo) {
        ShowErrorCommand command = new ShowErrorCommand(errorInfo);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (BalanceTransferView balanceTransferView : this.views) {
                balanceTransferView.showError(errorInfo);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void showLoadingProgress() {
        // Calling showLoadingProgress then hideLoadingProgress with no view attached leaves only
        // the hide command, so the view attaches in the hidden state.
        ShowLoadingProgressCommand command = new ShowLoadingProgressCommand();
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (BalanceTransferView balanceTransferView : this.views) {
                balanceTransferView.showLoadingProgress();
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void hideLoadingProgress() {
        HideLoadingProgressCommand command = new HideLoadingProgressCommand();
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (BalanceTransferView balanceTransferView : this.views) {
                balanceTransferView.hideLoadingProgress();
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void showErrorMessage(ErrorCatalog.ErrorInfo errorInfo) {
        // The ErrorInfo goes into a CloseCommand, whose apply calls showErrorMessage, so the
        // replayed call matches this one.
        CloseCommand command = new CloseCommand(errorInfo);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (BalanceTransferView balanceTransferView : this.views) {
                balanceTransferView.showErrorMessage(errorInfo);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void showErrorCode(String code) {
        // Wraps the code in SetPhoneCodeCommand, whose apply forwards it to showErrorCode.
        SetPhoneCodeCommand command = new SetPhoneCodeCommand(code);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (BalanceTransferView balanceTransferView : this.views) {
                balanceTransferView.showErrorCode(code);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public void showText(String text) {
        // The text travels in ShowErrorDialogCommand and, being skipped, is lost if no view is
        // attached now.
        ShowErrorDialogCommand command = new ShowErrorDialogCommand(text);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (BalanceTransferView balanceTransferView : this.views) {
                balanceTransferView.showText(text);
            }
            this.viewCommands.afterApply(command);
        }
    }
}
