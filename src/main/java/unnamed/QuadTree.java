package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A QuadTree is a data structure that can be used to index points by their
 * location. A QuadTree divides its quad into subregions and adds those as child
 * nodes. A leaf node is an empty region or is a quadregion for which the
 * maximum number of points has not been exceeded.
 */
public class QuadTree<T extends QuadTree.HasBounds> {

    /**
     * Region covered by this node.
     */
    public final Bounds bounds;
    /**
     * Root nodes start at 0; each subdivide adds 1, and the cap in insertNode stops splitting once
     * depth reaches 40.
     */
    public final int depth;

    /**
     * Elements stored in this leaf. Set to null once subregions are created.
     */
    public Set<T> items;

    /* If subdivided, this list contains 4 elements; otherwise it is null */
    public List<QuadTree<T>> children = null;

    private static final int MAX_REGION_SIZE = 50;

    public QuadTree(double minX, double maxX, double minY, double maxY) {
        this(new Bounds(minX, maxX, minY, maxY));
    }

    public QuadTree(Bounds  bounds) {
        this(bounds, 0);
    }

    public QuadTree(double minX, double maxX, double minY, double maxY, int depth) {
        this(new Bounds(minX, maxX, minY, maxY), depth);
    }

    public QuadTree(Bounds bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    /**
     * Add a new item to the tree (if this region is in bounds).
     */
    public void insert(T item) {
        Point2d point = item.getPoint();
        if (bounds.contains(point.x, point.y)) {
            insertNode(point.x, point.y, item);
        }
    }

    /**
     * Skips the bounds check, so callers must already know the point is inside. A point exactly on
     * midX or midY goes to the higher child.
     */
    public final void insertNode(double x, double y, T item) {
        if (children != null) {
            // insert for correct sub-region
            if (y < bounds.midY) {
                if (x < bounds.midX) {
                    children.get(0).insertNode(x, y, item);
                } else {
                    children.get(1).insertNode(x, y, item);
                }
            } else {
                if (x < bounds.midX) {
                    children.get(2).insertNode(x, y, item);
                } else {
                    children.get(3).insertNode(x, y, item);
                }
            }
        } else {
            if (items == null) {
                items = new HashSet<>();
            }
            items.add(item);
            if (items.size() > MAX_REGION_SIZE
                && depth < 40) { // caps the subdivision depth
                // if size exceeded: subdivide this region and move items into children
                subdivide();
            }
        }
    }

    // Helper method for remove(item)
    public final boolean removeNode(double x, double y, T item) {
        if (children != null) {
            // remove from correct sub-region
            if (y < bounds.midY) {
                if (x < bounds.midX) {
                    return children.get(0).removeNode(x, y, item);
                } else {
                    return children.get(1).removeNode(x, y, item);
                }
            } else {
                if (x < bounds.midX) {
                    return children.get(2).removeNode(x, y, item);
                } else {
                    return children.get(3).removeNode(x, y, item);
                }
            }
        } else {
            if (items == null) {
                return false;
            }
            return items.remove(item);
        }
    }

    /**
     * Remove an entry from the quad tree.
     *
     * @param item  Item to be removed.
     *
     * @return Whether the item was removed.
     */
    public boolean remove(T item) {
        Point2d point = item.getPoint();
        if (bounds.contains(point.x, point.y)) {
            return removeNode(point.x, point.y, item);
        }
        return false;
    }

    /**
     * Return items that are within the bounds of the given region.
     *
     * @param range  The region to query items for
     * @return A list of items found in the given region (which may be empty).
     */
    public Collection<T> query(Bounds  range) {
        ArrayList<T> result = new ArrayList<>();
        queryInto(range, result);
        return result;
    }

    /**
     * Add all items found in the given region into the result list, if they are
     * in that region.
     * @param range The region to query items for
     * @param result List to place the result items in.
     */
    public final void queryInto(Bounds   range, Collection<T> result) {
        // if this QT is entirely outside the range, return - no items can be contained within
        if (!bounds.intersects(range)) {
            return;
        }

        // if this is a sub tree, check the parts that overlap with the query
        if (children != null) {
            for (QuadTree<T> child : children) {
                child.queryInto(range, result);
            }
        } else if (items != null) {
            if (range.containsBounds(bounds)) {
                // special case optimization: no need to check all elements, since the parent
                // region is entirely inside the query region
                result.addAll(items);
            } else {
                // otherwise we need to individually check elements for containment
                for (T item : items) {
                    // Leaves that only partly overlap the range test each item's point one by one.
                    if (range.containsPoint(item.getPoint())) {
                        result.add(item);
                    }
                }
            }
        }
    }

    /**
     * Turns this leaf region into an internal node.
     */
    public final void subdivide() {
        children = new ArrayList<>(4);
        children.add(new QuadTree<T>(bounds.minX, bounds.midX, bounds.minY, bounds.midY, depth + 1));
        children.add(new QuadTree<T>(bounds.midX, bounds.maxX, bounds.minY, bounds.midY, depth + 1));
        children.add(new QuadTree<T>(bounds.minX, bounds.midX, bounds.midY, bounds.maxY, depth + 1));
        children.add(new QuadTree<T>(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY, depth + 1));
        Set<T> oldEntries = items;
        items = null;
        for (T item : oldEntries) {
            // add each of the items in this region to the subregions
            insertNode(item.getPoint().x, item.getPoint().y, item);
        }
    }

    public static interface HasBounds {
        /**
         * The position of this object.
         */
        public Point2d getPoint();
    }
}
