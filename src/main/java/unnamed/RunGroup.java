package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Runs that are solved together (connected through their anchors). */
public class RunGroup {
    public final List<WidgetRun> runs = new ArrayList<>();
    public final int direction;

    public RunGroup(WidgetRun firstRun, int direction) {
        this.direction = direction;
        add(firstRun);
    }

    public void add(WidgetRun run) {
        runs.add(run);
        run.runGroup = this;
    }
}
