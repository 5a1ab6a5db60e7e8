package unnamed;

import java.util.Iterator;

/**
 * Узел дерева со значением, приоритетом и дочерними узлами.
 */
public interface TreeNode extends Comparable<TreeNode>, Iterable<NamedNode> {

    /**
     * "Максимум" узел - это специальный узел, который всегда сортируется выше, чем все остальные
     * узлы.
     */
    NodeFactory MAX_NODE = new NodeFactory() {

        // The max node has no children. Every lookup except the priority key returns the empty
        // node.
        @Override
        public boolean hasChild(ChildKey name) {
            return false;
        }

        @Override
        public TreeNode getImmediateChild(ChildKey name) {
            // The priority key returns the node itself, because its priority is itself.
            return name.isPriorityKey() ? getPriority() : NodeUtils.empty();
        }

        @Override
        public TreeNode getPriority() {
            return this;
        }

        @Override
        public int compareTo(TreeNode other) {
            // Returns 0 only when compared with itself and 1 for anything else, so it sorts above
            // every node.
            return (other == this) ? 0 : 1;
        }

        @Override
        public boolean equals(Object other) {
            // Equality is by identity, so only this single instance equals the max node.
            return (other == this);
        }

        @Override
        public boolean isEmpty() {
            // The max node counts as not empty even though it has no children.
            return false;
        }

        @Override
        public String toString() {
            return "<Max Node>";
        }
    };

    public enum HashVersion {
        V1,
        V2
    }

    boolean hasChild(ChildKey name);

    TreeNode getImmediateChild(ChildKey name);

    TreeNode getChildAt(Path path);

    int getChildCount();

    /**
     * Ключ дочернего узла, предшествующего указанному.
     */
    ChildKey getPredecessorChildName(ChildKey childKey);

    TreeNode updateImmediateChild(ChildKey name, TreeNode newChildNode);

    TreeNode updateChildAt(Path path, TreeNode newChildNode);

    boolean isLeafNode();

    TreeNode getPriority();

    TreeNode updatePriority(TreeNode priorityNode);

    Object getValue();

    /**
     * Получить значение узла для экспорта.
     *
     * @param exportFormat выбирает формат экспортируемого значения
     */
    Object getValueForExport(boolean exportFormat);
    boolean isEmpty();

    /**
     * Строка хеша этого узла.
     */
    String getHash();

    /**
     * @param version версия формата хеша
     */
    String toHashString(TreeNode.HashVersion version);

    /** Итератор по дочерним узлам, отдельный от {@link #iterator()}. */
    Iterator<NamedNode> childIterator();
}
