package unnamed;

/**
 * An axis-aligned rectangle of the plane a {@link QuadTree} indexes; edges count as inside.
 */
public class Bounds {
    public final double minX;
    public final double minY;
    public final double maxX;
    public final double maxY;
    public final double midX;
    public final double midY;

    public Bounds(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.midX = (minX + maxX) / 2;
        this.midY = (minY + maxY) / 2;
    }

    public boolean contains(double x, double y) {
        return minX <= x && x <= maxX && minY <= y && y <= maxY;
    }

    public boolean containsPoint(Point2d point) {
        return contains(point.x, point.y);
    }

    public boolean intersects(Bounds other) {
        return other.minX < maxX && minX < other.maxX && other.minY < maxY && minY < other.maxY;
    }

    /** True when the other rectangle lies wholly inside this one. */
    public boolean containsBounds(Bounds other) {
        return other.minX >= minX && other.maxX <= maxX && other.minY >= minY && other.maxY <= maxY;
    }
}
