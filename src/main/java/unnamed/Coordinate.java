package unnamed;

/**
 * A rectangular area in the coordinates of what is animated (a viewport): left, top, right and bottom edges.
 */
public class Coordinate {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Coordinate() {
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** Copies the edges of another area. */
    public void setFrom(Coordinate other) {
        set(other.left, other.top, other.right, other.bottom);
    }

    @Override
    public String toString() {
        return "Coordinate(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
