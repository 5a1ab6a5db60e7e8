/*
 * An immutable branch node of a key-sorted data tree. Children are kept in a TreeMap, and each
 * update copies that map into a new node. The priority is a separate node, reached through the
 * priority key. A missing child or priority reads as the shared empty node from NodeUtils.
 * Emptiness depends only on the children.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A node of the data tree that holds children by key (sorted) and a priority. Changing a child
 * or the priority returns a new node.
 */
public class NodeFactory implements TreeNode {
    private final TreeMap<ChildKey, TreeNode> children;
    private final TreeNode priority;

    public NodeFactory() {
        this(new TreeMap<ChildKey, TreeNode>(), null);
    }

    public NodeFactory(Map<ChildKey, TreeNode> children, TreeNode priority) {
        // The map is copied, so later changes to the caller's map do not reach this node.
        this.children = new TreeMap<>(children);
        this.priority = priority;
    }

    @Override
    public boolean hasChild(ChildKey name) {
        return children.containsKey(name);
    }

    @Override
    public TreeNode getImmediateChild(ChildKey name) {
        if (name.isPriorityKey()) {
            return getPriority();
        }
        TreeNode child = children.get(name);
        return child != null ? child : NodeUtils.empty();
    }

    @Override
    public TreeNode getChildAt(Path path) {
        TreeNode current = this;
        for (ChildKey key : path) {
            current = current.getImmediateChild(key);
        }
        return current;
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public ChildKey getPredecessorChildName(ChildKey childKey) {
        // Returns the greatest key strictly below childKey, or null when childKey is the first key
        // or there are no children.
        return children.lowerKey(childKey);
    }

    @Override
    public TreeNode updateImmediateChild(ChildKey name, TreeNode newChildNode) {
        if (name.isPriorityKey()) {
            return updatePriority(newChildNode);
        }
        TreeMap<ChildKey, TreeNode> updated = new TreeMap<>(children);
        // A null or empty child removes the key, so updates do not store empty children.
        if (newChildNode == null || newChildNode.isEmpty()) {
            updated.remove(name);
        } else {
            updated.put(name, newChildNode);
        }
        return new NodeFactory(updated, priority);
    }

    @Override
    public TreeNode updateChildAt(Path path, TreeNode newChildNode) {
        ChildKey front = path.getFront();
        // An empty path replaces this node itself. Otherwise the call descends one key at a time
        // and rebuilds each level on the way back up. For example, path a/b puts a new b under a
        // copy of child a, then puts that a into a new root.
        if (front == null) {
            return newChildNode;
        }
        TreeNode child = getImmediateChild(front).updateChildAt(path.popFront(), newChildNode);
        return updateImmediateChild(front, child);
    }

    @Override
    public boolean isLeafNode() {
        return false;
    }

    @Override
    public TreeNode getPriority() {
        return priority != null ? priority : NodeUtils.empty();
    }

    @Override
    public TreeNode updatePriority(TreeNode priorityNode) {
        return new NodeFactory(children, priorityNode);
    }

    @Override
    public Object getValue() {
        return getValueForExport(false);
    }

    @Override
    public Object getValueForExport(boolean exportFormat) {
        // A node with no children exports null, even when it has a priority.
        if (children.isEmpty()) {
            return null;
        }
        Map<String, Object> values = new TreeMap<>();
        for (Map.Entry<ChildKey, TreeNode> entry : children.entrySet()) {
            values.put(entry.getKey().asString(), entry.getValue().getValueForExport(exportFormat));
        }
        // The priority is included only in export format, under ".priority", and only when it is
        // set and not empty.
        if (exportFormat && priority != null && !priority.isEmpty()) {
            values.put(".priority", priority.getValue());
        }
        return values;
    }

    @Override
    public boolean isEmpty() {
        return children.isEmpty();
    }

    @Override
    public String getHash() {
        // The hash is the hex form of hashCode of toHashString. That string holds the priority
        // first, then each key with its child's hash in key order.
        return Integer.toHexString(toHashString(HashVersion.V1).hashCode());
    }

    @Override
    public String toHashString(HashVersion version) {
        StringBuilder sb = new StringBuilder();
        if (priority != null && !priority.isEmpty()) {
            sb.append("priority:").append(priority.toHashString(version)).append(':');
        }
        for (Map.Entry<ChildKey, TreeNode> entry : children.entrySet()) {
            sb.append(':').append(entry.getKey().asString()).append(':').append(entry.getValue().getHash());
        }
        return sb.toString();
    }

    @Override
    public Iterator<NamedNode> childIterator() {
        // Entries are snapshotted into an unmodifiable list, so the iterator cannot remove
        // children.
        List<NamedNode> named = new ArrayList<>();
        for (Map.Entry<ChildKey, TreeNode> entry : children.entrySet()) {
            named.add(new NamedNode(entry.getKey(), entry.getValue()));
        }
        return Collections.unmodifiableList(named).iterator();
    }

    @Override
    public Iterator<NamedNode> iterator() {
        return childIterator();
    }

    @Override
    public int compareTo(TreeNode other) {
        // Empty nodes sort first. A non-empty branch sorts after leaves and empty nodes and before
        // MAX_NODE, and ties with any other branch.
        if (isEmpty()) {
            return other.isEmpty() ? 0 : -1;
        }
        if (other.isLeafNode() || other.isEmpty()) {
            return 1;
        }
        return other == TreeNode.MAX_NODE ? -1 : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NodeFactory)) {
            return false;
        }
        NodeFactory other = (NodeFactory) obj;
        // Priorities are compared through getPriority, so a null priority equals the shared empty
        // node.
        return children.equals(other.children) && getPriority().equals(other.getPriority());
    }

    @Override
    public int hashCode() {
        return children.hashCode() * 31 + (priority != null ? priority.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "NodeFactory" + children;
    }
}
