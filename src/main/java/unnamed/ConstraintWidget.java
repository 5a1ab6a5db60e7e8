/*
 * Holds one widget's data for the constraint solver: five anchors that have this widget as their
 * owner, a sizing behaviour per axis, size limits, bias and ratio, a parent link, and one run per
 * axis built from this widget in the constructor. Most fields are public and read or written
 * directly; the getters expose only a few of them.
 */
package unnamed;

/** A view in the constraint solver: its size rules, its anchors and its two runs. */
public class ConstraintWidget {
    public enum DimensionBehaviour {
        FIXED,
        WRAP_CONTENT,
        MATCH_CONSTRAINT,
        MATCH_PARENT
    }

    public final ConstraintAnchor left = new ConstraintAnchor(this, ConstraintAnchor.Type.LEFT);
    public final ConstraintAnchor top = new ConstraintAnchor(this, ConstraintAnchor.Type.TOP);
    public final ConstraintAnchor right = new ConstraintAnchor(this, ConstraintAnchor.Type.RIGHT);
    public final ConstraintAnchor bottom = new ConstraintAnchor(this, ConstraintAnchor.Type.BOTTOM);
    public final ConstraintAnchor baseline = new ConstraintAnchor(this, ConstraintAnchor.Type.BASELINE);

    public DimensionBehaviour horizontalBehaviour = DimensionBehaviour.FIXED;
    public DimensionBehaviour verticalBehaviour = DimensionBehaviour.FIXED;
    public int width;
    public int height;
    public int baselineDistance;

    public int matchConstraintMinWidth;
    public int matchConstraintMaxWidth;
    public int matchConstraintMinHeight;
    public int matchConstraintMaxHeight;
    /**
     * Percent sizes start at 1, the whole share, and the biases below start at 0.5, the middle of
     * 0..1.
     */
    public float matchConstraintPercentWidth = 1f;
    public float matchConstraintPercentHeight = 1f;

    public float horizontalBiasPercent = 0.5f;
    public float verticalBiasPercent = 0.5f;
    /** width / height, or 0 when no ratio is set. */
    public float dimensionRatio;

    private ConstraintWidget parent;
    private final String name;

    public final HorizontalRun horizontalRun;
    public final VerticalRun verticalRun;

    public ConstraintWidget(String name) {
        this.name = name;
        // The field initialisers run before the constructor body, so the anchors already exist
        // when each run receives this widget.
        horizontalRun = new HorizontalRun(this);
        verticalRun = new VerticalRun(this);
    }

    public ConstraintWidget getParent() {
        return parent;
    }

    public void setParent(ConstraintWidget parent) {
        this.parent = parent;
    }

    /** The bias of orientation 0 (horizontal) or any other value (vertical). */
    public float getBias(int orientation) {
        return orientation == 0 ? horizontalBiasPercent : verticalBiasPercent;
    }

    public float getHorizontalBiasPercent() {
        return horizontalBiasPercent;
    }

    public float getVerticalBiasPercent() {
        return verticalBiasPercent;
    }

    public float getDimensionRatio() {
        return dimensionRatio;
    }

    @Override
    public String toString() {
        // Only the name is returned, and ConstraintAnchor.toString prints it before the side, as
        // in "button:LEFT".
        return name;
    }
}
