/*
 * Groups the runs of a chain's widgets and drives them together: clear, apply, update and
 * supportsWrap each walk runs in the order they were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The run of a chain: the runs of its widgets along one orientation (0 horizontal, else vertical). */
public class OrientedRun extends WidgetRun {
    public final int orientation;
    public final List<WidgetRun> runs = new ArrayList<>();

    public OrientedRun(ConstraintWidget widget, int orientation) {
        super(widget);
        this.orientation = orientation;
    }

    public void addRun(WidgetRun run) {
        runs.add(run);
    }

    @Override
    public void clear() {
        for (WidgetRun run : runs) {
            run.clear();
        }
        // Each child run is reset but kept in the list, so the chain can be solved again without
        // adding its runs anew.
        resolved = false;
    }

    @Override
    public void apply() {
        for (WidgetRun run : runs) {
            run.apply();
        }
    }

    @Override
    public void update() {
        // Starts true so an empty chain counts as resolved; &= keeps updating every run even after
        // one stays unresolved, and the chain is resolved only if all of them are.
        boolean all = true;
        for (WidgetRun run : runs) {
            run.update();
            all &= run.isResolved();
        }
        resolved = all;
    }

    @Override
    public boolean supportsWrap() {
        for (WidgetRun run : runs) {
            if (!run.supportsWrap()) {
                return false;
            }
        }
        return true;
    }
}
