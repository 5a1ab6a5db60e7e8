/*
 * Resolves a widget's vertical run: apply reads the vertical behaviour, fixes the height when it
 * is FIXED and links the top and bottom anchors to their target nodes, then update derives what
 * follows from what is known, and it runs again on each dependency change.
 */
package unnamed;

/** Resolves the top, bottom, height and baseline of a widget. */
public class VerticalRun extends WidgetRun {
    public final ResolutionAnchor baseline;

    public VerticalRun(ConstraintWidget widget) {
        super(widget);
        baseline = new ResolutionAnchor(this);
    }

    @Override
    public void clear() {
        // Clearing every anchor and the flag lets a later apply resolve from scratch.
        start.clear();
        end.clear();
        baseline.clear();
        dimension.clear();
        resolved = false;
    }

    @Override
    public void apply() {
        dimensionBehaviour = widget.verticalBehaviour;
        if (dimensionBehaviour == ConstraintWidget.DimensionBehaviour.FIXED) {
            dimension.resolve(widget.height);
        }
        ResolutionAnchor topTarget = getTargetNode(widget.top, 1);
        if (topTarget != null) {
            connect(start, topTarget, widget.top.getMargin());
            start.onAdded(topTarget);
        }
        ResolutionAnchor bottomTarget = getTargetNode(widget.bottom, 1);
        if (bottomTarget != null) {
            connect(end, bottomTarget, -widget.bottom.getMargin());
            end.onAdded(bottomTarget);
        }
        update();
    }

    @Override
    public void update() {
        // Two known values give the third: top 10 with height 40 gives bottom 50, bottom 100 with
        // height 40 gives top 60, and top 10 with bottom 50 gives height 40.
        if (dimension.resolved) {
            if (start.resolved && !end.resolved) {
                end.resolve(start.value + dimension.value);
            } else if (end.resolved && !start.resolved) {
                start.resolve(end.value - dimension.value);
            }
        } else if (start.resolved && end.resolved) {
            dimension.resolve(end.value - start.value);
        }
        // The baseline is the top plus baselineDistance, for example 10 + 8 = 18, and once set it
        // stays until clear.
        if (start.resolved && !baseline.resolved) {
            baseline.resolve(start.value + widget.baselineDistance);
        }
        // The baseline is not needed for the run to count as resolved.
        resolved = start.resolved && end.resolved && dimension.resolved;
    }

    @Override
    public void onDependencyChanged(Dependency dependency) {
        update();
    }

    @Override
    public boolean supportsWrap() {
        return dimensionBehaviour != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
    }
}
