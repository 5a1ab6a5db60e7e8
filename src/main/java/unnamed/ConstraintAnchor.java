package unnamed;

/** One side (or the baseline or centre) of a widget, connected to a side of another widget. */
public class ConstraintAnchor {
    public enum Type {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER,
        CENTER_X,
        CENTER_Y
    }

    public final ConstraintWidget owner;
    public final Type type;
    public ConstraintAnchor target;
    public int margin;

    public ConstraintAnchor(ConstraintWidget owner, Type type) {
        this.owner = owner;
        this.type = type;
    }

    /** Connects this side to {@code target} with {@code margin}. */
    public void connect(ConstraintAnchor target, int margin) {
        this.target = target;
        this.margin = margin;
    }

    public boolean isConnected() {
        return target != null;
    }

    /** The margin; 0 while the anchor is not connected. */
    public int getMargin() {
        return target != null ? margin : 0;
    }

    @Override
    public String toString() {
        return owner + ":" + type;
    }
}
