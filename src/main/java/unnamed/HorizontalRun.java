/*
 * Works out a widget's horizontal start, end and width: apply reads the horizontal behaviour,
 * fixes the width when it is FIXED and ties start and end to their anchor targets, and update,
 * rerun on every dependency change, derives whichever value the other two allow.
 */
package unnamed;

/** Resolves the left, right and width of a widget. */
public class HorizontalRun extends WidgetRun {

    public HorizontalRun(ConstraintWidget widget) {
        super(widget);
    }

    @Override
    public void clear() {
        start.clear();
        end.clear();
        dimension.clear();
        resolved = false;
    }

    @Override
    public void apply() {
        dimensionBehaviour = widget.horizontalBehaviour;
        if (dimensionBehaviour == ConstraintWidget.DimensionBehaviour.FIXED) {
            dimension.resolve(widget.width);
        }
        ResolutionAnchor leftTarget = getTargetNode(widget.left, 0);
        if (leftTarget != null) {
            connect(start, leftTarget, widget.left.getMargin());
            start.onAdded(leftTarget);
        }
        ResolutionAnchor rightTarget = getTargetNode(widget.right, 0);
        if (rightTarget != null) {
            // The right margin is negated so the end sits that far to the left of its target.
            connect(end, rightTarget, -widget.right.getMargin());
            end.onAdded(rightTarget);
        }
        update();
    }

    @Override
    public void update() {
        // With the width known, one resolved edge gives the other: start 10 and width 50 give end
        // 60, and end 100 and width 30 give start 70.
        if (dimension.resolved) {
            if (start.resolved && !end.resolved) {
                end.resolve(start.value + dimension.value);
            } else if (end.resolved && !start.resolved) {
                start.resolve(end.value - dimension.value);
            }
        } else if (start.resolved && end.resolved) {
            dimension.resolve(end.value - start.value);
        }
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
