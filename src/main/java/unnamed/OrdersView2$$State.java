/*
 * Turns every OrdersView2 call into a Moxy command, files it in viewCommands according to its
 * strategy and forwards it to each attached view; when a view attaches, Moxy replays the kept
 * commands so the view catches up. Every method follows the same order: build the command, let
 * viewCommands.beforeApply file it, stop if no view is attached, call every view, then call
 * afterApply. The show and hide pairs of list, progress, free progress and free visibility, and
 * the three message-box calls, each share a tag, so only the latest call of a group is kept.
 */
package unnamed;

import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;

/**
 * Moxy view state of OrdersView2 (hand-written) with the strategies OrdersView2 declares: commands
 * that share a tag replace each other, the others keep their latest call, navigateToOrder is
 * skipped while no view is attached.
 */
public class OrdersView2$$State extends MvpViewState<OrdersView2> implements OrdersView2 {

    @Override
    public void showEmptyState() {
        // The command is created even when no view is attached, because it is the only way the
        // call can reach a view that attaches later.
        ShowEmptyStateCommand command = new ShowEmptyStateCommand();
        // beforeApply comes before the view check so the command is filed under its strategy in
        // every case; moving it below the return would lose calls made while detached.
        this.viewCommands.beforeApply(command);
        // With no view attached only the filed command remains, and afterApply is not reached.
        if (hasNotView()) {
            return;
        }
        // Each attached view receives the call at once, so a live screen does not wait for a
        // replay.
        for (OrdersView2 view : this.views) {
            view.showEmptyState();
        }
        // afterApply runs only after all views have handled the call, letting the strategy act on
        // a command that was actually delivered.
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideFreeVisibility() {
        HideFreeVisibilityCommand command = new HideFreeVisibilityCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.hideFreeVisibility();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showOrder(long orderId) {
        // The order id travels in the command so a replay shows the same order; called with 5 and
        // then 7 while detached, only the command for 7 is kept, since AddToEndSingleStrategy
        // drops the earlier command of the same class.
        ShowOrderCommand command = new ShowOrderCommand(orderId);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.showOrder(orderId);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showOrders(List<? extends Order> orders) {
        // The command holds the list it is given and hands that same reference to the view on
        // replay.
        ShowOrdersCommand command = new ShowOrdersCommand(orders);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.showOrders(orders);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideFreeProgress() {
        HideFreeProgressCommand command = new HideFreeProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.hideFreeProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideList() {
        HideListCommand command = new HideListCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.hideList();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showError(ErrorCatalog.ErrorInfo error) {
        // The error info is kept in the command, so a view that attaches after the failure still
        // shows the latest error.
        ShowErrorCommand command = new ShowErrorCommand(error);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.showError(error);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showMessageBox() {
        // showMessageBox, hideMessageBox and clearMessageBox share one tag: after show and then
        // clear while detached, only clear is replayed.
        ShowMessageBoxCommand command = new ShowMessageBoxCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.showMessageBox();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideMessageBox() {
        HideMessageBoxCommand command = new HideMessageBoxCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.hideMessageBox();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void clearMessageBox() {
        ClearMessageBoxCommand command = new ClearMessageBoxCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.clearMessageBox();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // After showProgress and then hideProgress while detached, only hideProgress is kept under
        // their shared tag, so the reattached view does not start with a spinner.
        ShowProgressCommand command = new ShowProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.showProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.hideProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void navigateToOrder(long orderId) {
        // navigateToOrder uses SkipStrategy, so nothing is kept: when it is called with no view
        // attached the call is lost, and a reattached view is never sent to the order again.
        NavigateToOrderCommand command = new NavigateToOrderCommand(orderId);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.navigateToOrder(orderId);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showFreeProgress() {
        // Free progress has its own tag, separate from the main progress tag, so the two
        // indicators are tracked independently.
        ShowFreeProgressCommand command = new ShowFreeProgressCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.showFreeProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showFreeVisibility() {
        ShowFreeVisibilityCommand command = new ShowFreeVisibilityCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.showFreeVisibility();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showList() {
        // showList and hideList share the list tag, so only the latest of the two is replayed.
        ShowListCommand command = new ShowListCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OrdersView2 view : this.views) {
            view.showList();
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Keyed by its class under AddToEndSingleStrategy: a new empty-state command replaces an older
     * one but stays next to showOrders, so after showEmptyState and then showOrders both are
     * replayed in that order.
     */
    public class ShowEmptyStateCommand extends ViewCommand<OrdersView2> {

        ShowEmptyStateCommand() {
            // The first argument is the command tag; the second picks how viewCommands keeps the
            // command.
            super("showEmptyState", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OrdersView2 view) {
            view.showEmptyState();
        }
    }

    public class HideFreeVisibilityCommand extends ViewCommand<OrdersView2> {

        HideFreeVisibilityCommand() {
            // Same tag as ShowFreeVisibilityCommand, so the latest of the two decides the free
            // visibility.
            super("OrdersView_set_free_visibility", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(OrdersView2 view) {
            view.hideFreeVisibility();
        }
    }

    public class ShowOrderCommand extends ViewCommand<OrdersView2> {
        /**
         * Public and final, so the command carries the id unchanged until replay.
         */
        public final long orderId;

        ShowOrderCommand(long orderId) {
            super("showOrder", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.orderId = orderId;
        }

        @Override
        public void apply(OrdersView2 view) {
            view.showOrder(this.orderId);
        }
    }

    public class ShowOrdersCommand extends ViewCommand<OrdersView2> {
        public final List<? extends Order> orders;

        ShowOrdersCommand(List<? extends Order> orders) {
            super("showOrders", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.orders = orders;
        }

        @Override
        public void apply(OrdersView2 view) {
            view.showOrders(this.orders);
        }
    }

    public class HideFreeProgressCommand extends ViewCommand<OrdersView2> {

        HideFreeProgressCommand() {
            super("OrdersView_set_free_progress", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(OrdersView2 view) {
            view.hideFreeProgress();
        }
    }

    public class HideListCommand extends ViewCommand<OrdersView2> {

        HideListCommand() {
            // Shares OrdersView_list with ShowListCommand, so a later show replaces a pending hide
            // and the reverse.
            super("OrdersView_list", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(OrdersView2 view) {
            view.hideList();
        }
    }

    public class ShowErrorCommand extends ViewCommand<OrdersView2> {
        public final ErrorCatalog.ErrorInfo error;

        ShowErrorCommand(ErrorCatalog.ErrorInfo error) {
            super("showError", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(OrdersView2 view) {
            view.showError(this.error);
        }
    }

    public class ShowMessageBoxCommand extends ViewCommand<OrdersView2> {

        ShowMessageBoxCommand() {
            // Show, hide and clear of the message box all pass OrdersView_message_box; changing
            // one of those tags would let an older state of the box be replayed next to the newer
            // one.
            super("OrdersView_message_box", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(OrdersView2 view) {
            view.showMessageBox();
        }
    }

    public class HideMessageBoxCommand extends ViewCommand<OrdersView2> {

        HideMessageBoxCommand() {
            super("OrdersView_message_box", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(OrdersView2 view) {
            view.hideMessageBox();
        }
    }

    public class ClearMessageBoxCommand extends ViewCommand<OrdersView2> {

        ClearMessageBoxCommand() {
            super("OrdersView_message_box", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(OrdersView2 view) {
            view.clearMessageBox();
        }
    }

    public class ShowProgressCommand extends ViewCommand<OrdersView2> {

        ShowProgressCommand() {
            // Shares OrdersView_progress with HideProgressCommand, so only the latest progress
            // state survives.
            super("OrdersView_progress", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(OrdersView2 view) {
            view.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<OrdersView2> {

        HideProgressCommand() {
            super("OrdersView_progress", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(OrdersView2 view) {
            view.hideProgress();
        }
    }

    public class NavigateToOrderCommand extends ViewCommand<OrdersView2> {
        public final long orderId;

        NavigateToOrderCommand(long orderId) {
            // Under SkipStrategy the command reaches only the views attached at call time.
            super("navigateToOrder", moxy.viewstate.strategy.SkipStrategy.class);
            this.orderId = orderId;
        }

        @Override
        public void apply(OrdersView2 view) {
            view.navigateToOrder(this.orderId);
        }
    }

    public class ShowFreeProgressCommand extends ViewCommand<OrdersView2> {

        ShowFreeProgressCommand() {
            // Shares OrdersView_set_free_progress with HideFreeProgressCommand and stays apart
            // from OrdersView_progress.
            super("OrdersView_set_free_progress", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(OrdersView2 view) {
            view.showFreeProgress();
        }
    }

    public class ShowFreeVisibilityCommand extends ViewCommand<OrdersView2> {

        ShowFreeVisibilityCommand() {
            super("OrdersView_set_free_visibility", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(OrdersView2 view) {
            view.showFreeVisibility();
        }
    }

    public class ShowListCommand extends ViewCommand<OrdersView2> {

        ShowListCommand() {
            // Same list tag as HideListCommand, so the two replace each other.
            super("OrdersView_list", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(OrdersView2 view) {
            view.showList();
        }
    }
}
