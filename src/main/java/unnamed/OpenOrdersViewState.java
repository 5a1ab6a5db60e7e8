/*
 * Records calls made to PoolOpenOrdersView and forwards them to all attached views using Moxy's
 * view-state pattern. Each method builds a command, calls beforeApply, returns if no view is
 * attached, calls the same method on every view, then calls afterApply. The command's strategy
 * decides whether the call is stored and replayed to views attached later. Each command's apply
 * body shows which view method it replays.
 */
package unnamed;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class OpenOrdersViewState extends MvpViewState<PoolOpenOrdersView> implements PoolOpenOrdersView {
    @Override
    public void clearOrders() {
        HideErrorLoadingDialogCommand clearOrdersCommand = new HideErrorLoadingDialogCommand();
        // beforeApply comes before the view check so that storing strategies can queue a command
        // even when no view is attached.
        this.viewCommands.beforeApply(clearOrdersCommand);
        if (this.hasNotView()) {
            return;
        }
        for (PoolOpenOrdersView view : this.views) {
            view.clearOrders();
        }
        this.viewCommands.afterApply(clearOrdersCommand);
    }

    @Override
    public void hideOrders() {
        ShowErrorLoadingDialogCommand refreshOrdersCommand = new ShowErrorLoadingDialogCommand();
        this.viewCommands.beforeApply(refreshOrdersCommand);
        if (this.hasNotView()) {
            return;
        }
        for (PoolOpenOrdersView view : this.views) {
            view.hideOrders();
        }
        this.viewCommands.afterApply(refreshOrdersCommand);
    }

    @Override
    public void refreshOrders() {
        SyncWhatDisabledMsgCommand syncWhatDisabledMsgCommand = new SyncWhatDisabledMsgCommand();
        this.viewCommands.beforeApply(syncWhatDisabledMsgCommand);
        if (this.hasNotView()) {
            return;
        }
        for (PoolOpenOrdersView view : this.views) {
            view.refreshOrders();
        }
        this.viewCommands.afterApply(syncWhatDisabledMsgCommand);
    }

    @Override
    public void showProgress() {
        ShowOpenOrdersProgressCommand command = new ShowOpenOrdersProgressCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PoolOpenOrdersView view : this.views) {
            view.showProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideOpenOrdersProgressCommand command = new HideOpenOrdersProgressCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PoolOpenOrdersView view : this.views) {
            view.hideProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showOrders(List<Order> list) {
        ShowOrdersCommand command = new ShowOrdersCommand(list);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PoolOpenOrdersView view : this.views) {
            view.showOrders(list);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void selectType(int i) {
        ShowClassesFilterCommand command = new ShowClassesFilterCommand(i);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PoolOpenOrdersView view : this.views) {
            view.selectType(i);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showOrderDetails(Order order) {
        ShowOrderDetailsCommand command = new ShowOrderDetailsCommand(order);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PoolOpenOrdersView view : this.views) {
            view.showOrderDetails(order);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showBounds(List<? extends GeoPoint> list) {
        MoveCameraToBoundCommand command = new MoveCameraToBoundCommand(list);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PoolOpenOrdersView view : this.views) {
            view.showBounds(list);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Its apply calls clearOrders, and SkipStrategy keeps it out of the queue.
     */
    public class HideErrorLoadingDialogCommand extends ViewCommand<PoolOpenOrdersView> {
        public HideErrorLoadingDialogCommand() {
            super("hide_error_loading_dialog", SkipStrategy.class);
        }

        @Override
        public void apply(PoolOpenOrdersView layerPoolOpenOrdersView) {
            layerPoolOpenOrdersView.clearOrders();
        }
    }

    /**
     * Its apply calls hideOrders, and SkipStrategy keeps it out of the queue.
     */
    public class ShowErrorLoadingDialogCommand extends ViewCommand<PoolOpenOrdersView> {
        public ShowErrorLoadingDialogCommand() {
            super("show_error_loading_dialog", SkipStrategy.class);
        }

        @Override
        public void apply(PoolOpenOrdersView layerPoolOpenOrdersView) {
            layerPoolOpenOrdersView.hideOrders();
        }
    }

    /**
     * Its apply calls refreshOrders, and SkipStrategy keeps it out of the queue.
     */
    public class SyncWhatDisabledMsgCommand extends ViewCommand<PoolOpenOrdersView> {
        public SyncWhatDisabledMsgCommand() {
            super("sync_what_disabled_msg", SkipStrategy.class);
        }

        @Override
        public void apply(PoolOpenOrdersView layerPoolOpenOrdersView) {
            layerPoolOpenOrdersView.refreshOrders();
        }
    }

    /**
     * Same tag as ShowOpenOrdersProgressCommand, so at most one progress command is queued at a
     * time.
     */
    public class HideOpenOrdersProgressCommand extends ViewCommand<PoolOpenOrdersView> {
        public HideOpenOrdersProgressCommand() {
            super("LayerPoolOpenOrdersView_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PoolOpenOrdersView layerPoolOpenOrdersView) {
            layerPoolOpenOrdersView.hideProgress();
        }
    }

    public class ShowOpenOrdersProgressCommand extends ViewCommand<PoolOpenOrdersView> {
        public ShowOpenOrdersProgressCommand() {
            super("LayerPoolOpenOrdersView_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PoolOpenOrdersView layerPoolOpenOrdersView) {
            layerPoolOpenOrdersView.showProgress();
        }
    }

    /**
     * Keeps the reference to the list it was given and passes it back to showOrders on replay.
     */
    public class ShowOrdersCommand extends ViewCommand<PoolOpenOrdersView> {
        public final List<Order> orders;

        public ShowOrdersCommand(List<Order> list) {
            super("show_orders", AddToEndSingleStrategy.class);
            this.orders = list;
        }

        @Override
        public void apply(PoolOpenOrdersView layerPoolOpenOrdersView) {
            layerPoolOpenOrdersView.showOrders(this.orders);
        }
    }

    /**
     * filterIndex holds the argument given to selectType.
     */
    public class ShowClassesFilterCommand extends ViewCommand<PoolOpenOrdersView> {
        public final int filterIndex;

        public ShowClassesFilterCommand(int i) {
            super("show_classes_filter", SkipStrategy.class);
            this.filterIndex = i;
        }

        @Override
        public void apply(PoolOpenOrdersView layerPoolOpenOrdersView) {
            layerPoolOpenOrdersView.selectType(this.filterIndex);
        }
    }

    /**
     * Holds the order that apply passes to showOrderDetails.
     */
    public class ShowOrderDetailsCommand extends ViewCommand<PoolOpenOrdersView> {
        public final Order order;

        public ShowOrderDetailsCommand(Order order2) {
            super("show_order_details", SkipStrategy.class);
            this.order = order2;
        }

        @Override
        public void apply(PoolOpenOrdersView layerPoolOpenOrdersView) {
            layerPoolOpenOrdersView.showOrderDetails(this.order);
        }
    }

    /**
     * The tag moveCameraToBound only labels the command here; AddToEndSingleStrategy matches
     * earlier commands by class.
     */
    public class MoveCameraToBoundCommand extends ViewCommand<PoolOpenOrdersView> {
        public final List<? extends GeoPoint> bounds;

        public MoveCameraToBoundCommand(List<? extends GeoPoint> list) {
            super("moveCameraToBound", AddToEndSingleStrategy.class);
            this.bounds = list;
        }

        @Override
        public void apply(PoolOpenOrdersView layerPoolOpenOrdersView) {
            layerPoolOpenOrdersView.showBounds(this.bounds);
        }
    }
}
