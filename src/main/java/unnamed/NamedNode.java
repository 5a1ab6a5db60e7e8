/*
 * Pairs a child key with its node so a parent can hand out both at once while iterating its
 * children; both are fixed when the pair is built.
 */
package unnamed;

/** A child node with its key. */
public final class NamedNode {
    private final ChildKey name;
    private final TreeNode node;

    public NamedNode(ChildKey name, TreeNode node) {
        this.name = name;
        this.node = node;
    }

    public ChildKey getName() {
        return name;
    }

    public TreeNode getNode() {
        return node;
    }

    @Override
    public String toString() {
        return "NamedNode{name=" + name + ", node=" + node + "}";
    }
}
