package unnamed;

/**
 * A point of the plane a {@link QuadTree} indexes.
 */
public class Point2d {
    public final double x;
    public final double y;

    public Point2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Point2d{x=" + x + ", y=" + y + "}";
    }
}
