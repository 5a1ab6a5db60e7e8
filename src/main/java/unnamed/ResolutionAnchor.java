package unnamed;

/**
 * One side of a widget in the layout graph: resolved at its target's position plus its margin,
 * or, with a margin dependency, plus marginFactor times that node's value.
 */
public class ResolutionAnchor extends DependencyNode {
    public int margin;
    public int marginFactor = 1;
    public DependencyNode marginDependency;

    public ResolutionAnchor(WidgetRun run) {
        super(run);
    }

    @Override
    public void onAdded(Dependency node) {
        if (resolved) {
            return;
        }
        ResolutionAnchor target = null;
        for (DependencyNode candidate : targets) {
            if (!candidate.resolved) {
                super.onAdded(node);
                return;
            }
            if (target == null && candidate instanceof ResolutionAnchor) {
                target = (ResolutionAnchor) candidate;
            }
        }
        if (target == null) {
            super.onAdded(node);
            return;
        }
        if (marginDependency != null && !marginDependency.resolved) {
            super.onAdded(node);
            return;
        }
        if (marginDependency != null) {
            resolve(target.value + marginFactor * marginDependency.value);
        } else {
            resolve(target.value + margin);
        }
    }
}
