package unnamed;

/** Shared nodes of the data tree. */
public final class NodeUtils {
    private static final NodeFactory EMPTY = new NodeFactory();

    private NodeUtils() {
    }

    /** The node with no value, no children and no priority. */
    public static TreeNode empty() {
        return EMPTY;
    }
}
