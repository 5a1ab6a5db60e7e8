/*
 * Base for one orientation of a constraint widget's layout resolution: it owns a dimension node
 * plus start and end anchors and resolves them from the widget's constraints. connect and
 * connectDimension wire anchors into a graph by adding targets on one side and dependencies on the
 * other. applyConstraint turns an available size into a resolved dimension according to
 * resolvedType, clamped through resolveDimension. resolveTargets then places start and end between
 * two resolved target anchors using margins and bias. Subclasses supply update, clear, apply and
 * supportsWrap.
 */
package unnamed;

public abstract class WidgetRun implements Dependency {

    public enum Alignment {
        NONE,
        START,
        END,
        CENTER
    }

    public ConstraintWidget widget;
    public ConstraintWidget.DimensionBehaviour dimensionBehaviour;
    public RunGroup runGroup;
    public DependencyNode dimension;
    /**
     * Selects how applyConstraint sizes the dimension: 0 clamps the available space, 1 takes the
     * clamped wrap size capped by the available space, 2 a percent of the parent, and 3 a ratio of
     * the other orientation. Any other value resolves nothing.
     */
    public int resolvedType;
    public int resolvedOffset = 0;
    /**
     * Read here only by isResolved.
     */
    public boolean resolved = false;
    // the low end of the dimension interval
    public ResolutionAnchor start;
    // the high end of the dimension interval
    public ResolutionAnchor end;
    public Alignment alignment = Alignment.NONE;

    public WidgetRun(ConstraintWidget widget) {
        dimension = new DependencyNode(this);
        this.start = new ResolutionAnchor(this);
        this.end = new ResolutionAnchor(this);
        this.widget = widget;
    }

    @Override
    public void onAdded(Dependency runnable) {

    }

    public void onRemoved(Dependency node) {
    }


    public final void connect(ResolutionAnchor start, ResolutionAnchor end, int margin) {
        // Records the link on both sides: start lists end among its targets, and end lists start
        // among its dependencies. The margin is stored on start, replacing any earlier one.
        start.targets.add(end);
        start.margin = margin;
        end.dependencies.add(start);
    }

    public final void connectDimension(ResolutionAnchor start, ResolutionAnchor end, int margin, DependencyNode dimension) {
        // start targets both end and this run's own dimension node. It keeps margin as
        // marginFactor, with the passed node as marginDependency. end and the passed node both
        // list start as a dependency.
        start.targets.add(end);
        start.targets.add(this.dimension);
        start.marginFactor = margin;
        start.marginDependency = dimension;
        end.dependencies.add(start);
        dimension.dependencies.add(start);
    }

    public final int resolveDimension(int wrapValue, int orientation) {
        // Clamps wrapValue to the widget's match-constraint minimum, and to its maximum only when
        // that maximum is positive. Orientation 0 uses the width limits and any other value the
        // height limits. For min 50 and max 200, a wrapValue of 30 gives 50, 300 gives 200, and
        // 120 stays 120.
        int resolved = wrapValue;
        switch (orientation) {
            case 0: {
                int max = widget.matchConstraintMaxWidth;
                int value = Math.max(widget.matchConstraintMinWidth, wrapValue);
                if (max > 0) {
                    value = Math.min(max, value);
                }
                if (value != wrapValue) {
                    return value;
                }
            }
            break;
            default: {
                int max = widget.matchConstraintMaxHeight;
                int value = Math.max(widget.matchConstraintMinHeight, wrapValue);
                if (max > 0) {
                    value = Math.min(max, value);
                }
                if (value != wrapValue) {
                    return value;
                }
            }
            break;
        }
        return resolved;
    }

    /**
     * Returns the {@link ResolutionAnchor anchor} this widget's anchor connects to
     *
     * @param anchor constraint anchor which target we are interested in
     * @return the resolution anchor connected to our widget's anchor, or null if none
     */
    public final ResolutionAnchor getTarget(ConstraintAnchor anchor) {
        // The run is picked from the target anchor's type, not from an orientation. LEFT and RIGHT
        // map to the horizontal run, and TOP, BOTTOM and BASELINE to the vertical one; other types
        // give null.
        ConstraintAnchor target = anchor.target;
        if (target == null) {
            return null;
        }
        ConstraintWidget targetWidget = target.owner;
        ResolutionAnchor targetNode = null;
        switch (target.type) {
            case LEFT: {
                targetNode = targetWidget.horizontalRun.start;
            }
            break;
            case TOP: {
                targetNode = targetWidget.verticalRun.start;
            }
            break;
            case RIGHT: {
                targetNode = targetWidget.horizontalRun.end;
            }
            break;
            case BOTTOM: {
                targetNode = targetWidget.verticalRun.end;
            }
            break;
            case BASELINE: {
                targetNode = targetWidget.verticalRun.baseline;
            }
            break;
        }
        return targetNode;
    }

    /**
     * Returns the {@link ResolutionAnchor anchor} this widget's anchor connects to
     *
     * @param anchor constraint anchor which target we are interested in
     * @return the resolution anchor connected to our widget's anchor, or null if none
     */
    public final ResolutionAnchor getTargetNode(ConstraintAnchor anchor, int orientation) {
        ConstraintAnchor target = anchor.target;
        if (target == null) {
            return null;
        }
        ConstraintWidget targetWidget = target.owner;
        // Unlike getTarget, the run comes from the orientation argument. BASELINE and other types
        // skip the switch and return null.
        WidgetRun targetRun = (orientation == 0) ? targetWidget.horizontalRun : targetWidget.verticalRun;
        ResolutionAnchor targetNode = null;
        switch (target.type) {
            case LEFT:
            case TOP: {
                targetNode = targetRun.start;
            }
            break;
            case RIGHT:
            case BOTTOM: {
                targetNode = targetRun.end;
            }
            break;
        }
        return targetNode;
    }

    public abstract void update();

    public abstract void clear();

    public abstract void apply();

    public abstract boolean supportsWrap();

    public void onDependencyChanged(Dependency dependency) {

    }

    /**
     * An unresolved dimension reads as 0.
     */
    public long getResolvedValue() {
        if (dimension.resolved) {
            return dimension.value;
        } else {
            return 0;
        }
    }

    public final void applyConstraint(int orientation, int resolvedState) {
        int isMatchConstraint = resolvedType;
        switch (isMatchConstraint) {
            case 0:
                // Type 0: the available size resolvedState, clamped to min and max.
                this.dimension.resolve(resolveDimension(resolvedState, orientation));
                break;
            case 1:
                // Type 1: the wrap size is clamped, then capped by the available size, so a
                // clamped wrap of 120 with 100 available resolves to 100.
                int percentDimension = resolveDimension(dimension.wrapValue, orientation);
                int newOrientationDimension = Math.min(percentDimension, resolvedState);
                this.dimension.resolve(newOrientationDimension);
                break;
            case 2: {
                ConstraintWidget parent = widget.getParent();
                // Type 2 resolves only when the widget has a parent whose dimension in this
                // orientation is already resolved. The +0.5f rounds the product: a parent of 400
                // at 0.25 gives 100.5, truncated to 100, which is then clamped.
                if (parent != null) {
                    WidgetRun targetRun = (orientation == 0) ? parent.horizontalRun : parent.verticalRun;
                    if (targetRun.dimension.resolved) {
                        float percent = (orientation == 0) ? widget.matchConstraintPercentWidth : widget.matchConstraintPercentHeight;
                        int parentDimension = (int) (targetRun.dimension.value * percent + 0.5f);
                        this.dimension.resolve(resolveDimension(parentDimension, orientation));
                    }
                }
            }
            break;
            case 3:
                WidgetRun baseline = widget.horizontalRun;
                // When both orientations are match-constraint with type 3, neither can be derived
                // from the other, so nothing is resolved.
                if (baseline.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && baseline.resolvedType == 3
                        && widget.verticalRun.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && widget.verticalRun.resolvedType == 3) {
                    return;
                }
                // the ratio is applied to the dimension of the other orientation
                WidgetRun run = (orientation == 0) ? widget.verticalRun : widget.horizontalRun;
                if (run.dimension.resolved) {
                    float ratio = widget.getDimensionRatio();
                    int value;
                    // A horizontal run's width is ratio times height, and a vertical run's height
                    // is width divided by ratio. With ratio 2, a height of 50 gives a width of
                    // 100, and a width of 101 gives a height of (int)(50.5 + 0.5) = 51.
                    if (orientation == 1) {
                        value = (int) (run.dimension.value / ratio + 0.5f);
                    } else {
                        value = (int) (ratio * run.dimension.value + 0.5f);
                    }
                    this.dimension.resolve(value);
                }
                break;
        }
    }

    public void resolveTargets(Dependency node, ConstraintAnchor startAnchor, ConstraintAnchor endAnchor, int orientation) {
        ResolutionAnchor startTarget = getTarget(startAnchor);
        ResolutionAnchor endTarget = getTarget(endAnchor);
        // Nothing happens unless both target anchors are resolved. Both anchors must be connected,
        // since getTarget's result is read without a null check.
        if (startTarget.resolved && endTarget.resolved) {
            int startPosition = startTarget.value + startAnchor.getMargin();
            int endPosition = endTarget.value - endAnchor.getMargin();
            // Margins pull the positions inward: targets at 0 and 200 with margins of 10 give 10
            // and 190, an available size of 180.
            int targetDimension = endPosition - startPosition;
            // Only a match-constraint dimension is computed here from the available size; any
            // other behaviour must already be resolved for placement to happen.
            if (!dimension.resolved && dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                applyConstraint(orientation, targetDimension);
            }
            if (dimension.resolved) {
                if (dimension.value == targetDimension) {
                    start.resolve(startPosition);
                    end.resolve(endPosition);
                } else {
                    float bias = 0.5f;
                    if (orientation == 0) {
                        bias = widget.getHorizontalBiasPercent();
                    } else {
                        bias = widget.getVerticalBiasPercent();
                    }
                    // Both anchors tied to the same target centre on it: margins are dropped and
                    // the bias is forced to 0.5.
                    if (startTarget == endTarget) {
                        // node is anchored to itself

                        startPosition = startTarget.value;
                        endPosition = endTarget.value;
                        bias = 0.5f;
                    }
                    // Leftover space is split by bias with +0.5f rounding. Positions 10 and 190
                    // with a size of 100 and bias 0.5 give a start of (int)(10.5 + 40) = 50 and an
                    // end of 150. On a shared target at 100 with size 40, start is (int)(100.5 -
                    // 20) = 80 and end is 120.
                    start.resolve((int) (startPosition + 0.5f + (endPosition - startPosition - dimension.value) * bias));
                    end.resolve(start.value + dimension.value);
                }
            }
        }
    }

    public boolean isResolved() {
        return resolved;
    }
}
