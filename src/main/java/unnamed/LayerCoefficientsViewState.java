/*
 * Records calls made to LayerCoefficientsView and forwards them to every attached view, following
 * Moxy's view-state pattern. Each interface method wraps its arguments in a ViewCommand and hands
 * it to viewCommands.beforeApply, so the command's strategy decides whether it is kept. It returns
 * early if no view is attached; otherwise it calls the same method on every view in views and then
 * calls afterApply. Kept commands are replayed through their apply method when a view attaches
 * later, so a re-created screen gets back its last state. The strategy and tag given to each
 * command's constructor control what is kept.
 */
package unnamed;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class LayerCoefficientsViewState extends MvpViewState<LayerCoefficientsView> implements LayerCoefficientsView {
    /**
     * Wrapped in ShowSelectClassDialogCommand, which uses SkipStrategy. The call therefore reaches
     * only views attached right now and is never queued for replay.
     */
    @Override
    public void updateTypes(int index, int position) {
        ShowSelectClassDialogCommand command = new ShowSelectClassDialogCommand(index, position);
        // beforeApply runs before the view check, so a storing strategy can queue the command even
        // when nothing is attached. For example, showProgress called while detached still shows
        // progress once a view attaches.
        this.viewCommands.beforeApply(command);
        // With no view attached, the loop is skipped and afterApply is not called for this
        // command.
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.updateTypes(index, position);
        }
        // afterApply runs only after every attached view has handled the command, so the strategy
        // acts on a command that has been delivered.
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showClassesFilter() {
        ShowClassesFilterProgressCommand command = new ShowClassesFilterProgressCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.showClassesFilter();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideClassesFilter() {
        HideClassesFilterProgressCommand command = new HideClassesFilterProgressCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.hideClassesFilter();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showHexoFilterButton() {
        ShowHexoFilterButtonCommand command = new ShowHexoFilterButtonCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.showHexoFilterButton();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showFilterItems(List<? extends HexoDataDecoder.CoefficientItemEntry> entries, List<? extends HexoDataDecoder.CoefficientItemEntry> selectedEntries) {
        ShowHexoFilterCommand command = new ShowHexoFilterCommand(entries, selectedEntries);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.showFilterItems(entries, selectedEntries);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showFilterOptions(List<? extends HexoDataDecoder.CoefficientItemEntry> entries) {
        SetHexoFilterCommand command = new SetHexoFilterCommand(entries);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.showFilterOptions(entries);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showHexos(List<Hexo> list) {
        ShowCoefficientsCommand command = new ShowCoefficientsCommand(list);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.showHexos(list);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.showProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.hideProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showHexoFilterBadge() {
        ShowHexoFilterBadgeCommand command = new ShowHexoFilterBadgeCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.showHexoFilterBadge();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showCoefficients(List<? extends GeoPoint> list) {
        DrawCoeffBoundCommand command = new DrawCoeffBoundCommand(list);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.showCoefficients(list);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void setHexoFilterCount(int count) {
        SetMaxOrderCommand command = new SetMaxOrderCommand(count);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.setHexoFilterCount(count);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideHexoFilterBadge() {
        HideHexoFilterBadgeCommand command = new HideHexoFilterBadgeCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.hideHexoFilterBadge();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showCoefficientLimits(double maxCoefficients, long maxCountLow, long maxCountHigh, double maxWeight, long minWeight) {
        SetMaxCoefficientsCommand command = new SetMaxCoefficientsCommand(maxCoefficients, maxCountLow, maxCountHigh, maxWeight, minWeight);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.showCoefficientLimits(maxCoefficients, maxCountLow, maxCountHigh, maxWeight, minWeight);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideHexoFilterButton() {
        HideHexoFilterButtonCommand command = new HideHexoFilterButtonCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.hideHexoFilterButton();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showLayerName(String name) {
        SetSelectedClassNameCommand command = new SetSelectedClassNameCommand(name);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LayerCoefficientsView view : this.views) {
            view.showLayerName(name);
        }
        this.viewCommands.afterApply(command);
    }

    /**
     * Keeps the reference to the point list it was given and hands it back to showCoefficients on
     * replay.
     */
    public class DrawCoeffBoundCommand extends ViewCommand<LayerCoefficientsView> {
        public final List<? extends GeoPoint> bounds;

        public DrawCoeffBoundCommand(List<? extends GeoPoint> list) {
            // The first argument is the tag. With AddToEndSingleStrategy, the command's class
            // rather than this tag decides which earlier command is dropped.
            super("_dev_draw_coeff_bound", AddToEndSingleStrategy.class);
            this.bounds = list;
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.showCoefficients(this.bounds);
        }
    }

    /**
     * Tagged the same as ShowHexoFilterBadgeCommand, so queuing either one removes the other.
     */
    public class HideHexoFilterBadgeCommand extends ViewCommand<LayerCoefficientsView> {
        public HideHexoFilterBadgeCommand() {
            super("LayerCoefficientsView_hexo_filter_badge", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.hideHexoFilterBadge();
        }
    }

    public class ShowHexoFilterBadgeCommand extends ViewCommand<LayerCoefficientsView> {
        public ShowHexoFilterBadgeCommand() {
            super("LayerCoefficientsView_hexo_filter_badge", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.showHexoFilterBadge();
        }
    }

    /**
     * Replays the stored filter options to a view through showFilterOptions.
     */
    public class SetHexoFilterCommand extends ViewCommand<LayerCoefficientsView> {
        public final List<? extends HexoDataDecoder.CoefficientItemEntry> filterItems;

        public SetHexoFilterCommand(List<? extends HexoDataDecoder.CoefficientItemEntry> list) {
            super("set_hexo_filter", AddToEndSingleStrategy.class);
            this.filterItems = list;
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.showFilterOptions(this.filterItems);
        }
    }

    /**
     * Same tag as ShowHexoFilterButtonCommand, so at most one of the pair is ever queued.
     */
    public class HideHexoFilterButtonCommand extends ViewCommand<LayerCoefficientsView> {
        public HideHexoFilterButtonCommand() {
            super("LayerCoefficientsView_hexo_filter_btn", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.hideHexoFilterButton();
        }
    }

    public class ShowHexoFilterButtonCommand extends ViewCommand<LayerCoefficientsView> {
        public ShowHexoFilterButtonCommand() {
            super("LayerCoefficientsView_hexo_filter_btn", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.showHexoFilterButton();
        }
    }

    /**
     * Pairs the full entry list with the selected entries for showFilterItems.
     */
    public class ShowHexoFilterCommand extends ViewCommand<LayerCoefficientsView> {
        public final List<? extends HexoDataDecoder.CoefficientItemEntry> filters;
        public final List<? extends HexoDataDecoder.CoefficientItemEntry> selectedFilters;

        public ShowHexoFilterCommand(List<? extends HexoDataDecoder.CoefficientItemEntry> list, List<? extends HexoDataDecoder.CoefficientItemEntry> list2) {
            super("show_hexo_filter", SkipStrategy.class);
            this.filters = list;
            this.selectedFilters = list2;
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.showFilterItems(this.filters, this.selectedFilters);
        }
    }

    /**
     * Carries the name given to showLayerName.
     */
    public class SetSelectedClassNameCommand extends ViewCommand<LayerCoefficientsView> {
        public final String className;

        public SetSelectedClassNameCommand(String className) {
            super("set_selected_class_name", SkipStrategy.class);
            this.className = className;
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.showLayerName(this.className);
        }
    }

    /**
     * Same classes-filter tag as ShowClassesFilterProgressCommand, so queuing this drops any
     * queued show command.
     */
    public class HideClassesFilterProgressCommand extends ViewCommand<LayerCoefficientsView> {
        public HideClassesFilterProgressCommand() {
            super("LayerCoefficientsView_classes_filter", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.hideClassesFilter();
        }
    }

    public class ShowClassesFilterProgressCommand extends ViewCommand<LayerCoefficientsView> {
        public ShowClassesFilterProgressCommand() {
            super("LayerCoefficientsView_classes_filter", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.showClassesFilter();
        }
    }

    /**
     * classIndex and orderIndex hold the index and position arguments of updateTypes, in that
     * order.
     */
    public class ShowSelectClassDialogCommand extends ViewCommand<LayerCoefficientsView> {
        public final int classIndex;
        public final int orderIndex;

        public ShowSelectClassDialogCommand(int classIndex, int orderIndex) {
            super("show_select_class_dialog", SkipStrategy.class);
            this.classIndex = classIndex;
            this.orderIndex = orderIndex;
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.updateTypes(this.classIndex, this.orderIndex);
        }
    }

    /**
     * The fields are declared in a different order from the constructor's parameters. apply passes
     * them back in parameter order: maxCoefficients, maxCountLow, maxCountHigh, maxWeight,
     * minWeight.
     */
    public class SetMaxCoefficientsCommand extends ViewCommand<LayerCoefficientsView> {
        public final double maxCoefficients;
        public final long maxCountHigh;
        public final long maxCountLow;
        public final double maxWeight;
        public final long minWeight;

        public SetMaxCoefficientsCommand(double maxCoefficients, long maxCountLow, long maxCountHigh, double maxWeight, long minWeight) {
            super("set_max_coefficients", AddToEndSingleStrategy.class);
            this.maxCoefficients = maxCoefficients;
            this.maxCountLow = maxCountLow;
            this.maxCountHigh = maxCountHigh;
            this.maxWeight = maxWeight;
            this.minWeight = minWeight;
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.showCoefficientLimits(this.maxCoefficients, this.maxCountLow, this.maxCountHigh, this.maxWeight, this.minWeight);
        }
    }

    /**
     * order holds the count given to setHexoFilterCount.
     */
    public class SetMaxOrderCommand extends ViewCommand<LayerCoefficientsView> {
        public final int order;

        public SetMaxOrderCommand(int order) {
            super("set_max_order", AddToEndSingleStrategy.class);
            this.order = order;
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.setHexoFilterCount(this.order);
        }
    }

    /**
     * Holds the hexo list that apply passes back to showHexos.
     */
    public class ShowCoefficientsCommand extends ViewCommand<LayerCoefficientsView> {
        public final List<Hexo> coefficients;

        public ShowCoefficientsCommand(List<Hexo> list) {
            super("show_coefficients", SkipStrategy.class);
            this.coefficients = list;
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.showHexos(this.coefficients);
        }
    }

    /**
     * Both progress commands share one tag, so the queue holds at most one of them at a time.
     */
    public class HideProgressCommand extends ViewCommand<LayerCoefficientsView> {
        public HideProgressCommand() {
            super("LayerCoefficientsView_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<LayerCoefficientsView> {
        public ShowProgressCommand() {
            super("LayerCoefficientsView_progress", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(LayerCoefficientsView layerCoefficientsView) {
            layerCoefficientsView.showProgress();
        }
    }
}
