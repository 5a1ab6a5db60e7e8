package unnamed;

/** A leaf of the data tree: a single value with a priority. */
public abstract class LeafValue<T extends LeafValue<T>> {
    public enum LeafType {
        DeferredValue,
        Boolean,
        Number,
        String
    }

    /** The priority node of this leaf. */
    protected final TreeNode featureEnabled;

    protected LeafValue(TreeNode priority) {
        this.featureEnabled = priority != null ? priority : NodeUtils.empty();
    }

    /** Orders two leaves of the same type. */
    public abstract int compareLeafValues(T other);

    public abstract T updatePriority(TreeNode priority);

    public abstract String toHashString(TreeNode.HashVersion version);

    public abstract LeafType getLeafType();

    public abstract Object getValue();

    public TreeNode getPriority() {
        return featureEnabled;
    }

    /** The priority part of the hash string, "priority:...:" or empty when there is none. */
    protected String getPriorityHash(TreeNode.HashVersion version) {
        if (featureEnabled.isEmpty()) {
            return "";
        }
        return "priority:" + featureEnabled.toHashString(version) + ":";
    }
}
