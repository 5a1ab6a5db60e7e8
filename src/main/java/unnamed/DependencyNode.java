package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A value of the layout graph (a position or a size) that gets resolved once. */
public class DependencyNode implements Dependency {
    public final WidgetRun run;
    public boolean resolved;
    public int value;
    /** The size the content wants, used for wrap-content dimensions. */
    public int wrapValue;
    /** Who depends on this node. */
    public final List<Dependency> dependencies = new ArrayList<>();
    /** The nodes this node is computed from. */
    public final List<DependencyNode> targets = new ArrayList<>();

    public DependencyNode(WidgetRun run) {
        this.run = run;
    }

    /** Sets the value and tells every dependent node. */
    public void resolve(int value) {
        if (resolved) {
            return;
        }
        this.resolved = true;
        this.value = value;
        for (Dependency dependency : new ArrayList<>(dependencies)) {
            dependency.onAdded(this);
        }
    }

    /** A target was resolved: the run of this node may now compute more. */
    @Override
    public void onAdded(Dependency node) {
        if (!resolved && run != null) {
            run.onDependencyChanged(node);
        }
    }

    public void clear() {
        resolved = false;
        value = 0;
    }

    @Override
    public String toString() {
        return (run != null ? run.widget : "?") + ":" + (resolved ? String.valueOf(value) : "unresolved");
    }
}
