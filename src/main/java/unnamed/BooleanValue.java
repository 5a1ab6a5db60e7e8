/*
 * Wraps a boolean as a leaf value tied to a priority TreeNode, giving it an ordering, a hash
 * string and equality.
 */
package unnamed;

public class BooleanValue extends LeafValue<BooleanValue> {
    public final boolean value;

    public BooleanValue(Boolean value, TreeNode priority) {
        super(priority);
        this.value = value;
    }

    @Override
    public int compareLeafValues(BooleanValue other) {
        // Orders false before true. Equal values give 0; otherwise true compares as 1 and false as
        // -1, so true against false gives 1.
        if (this.value == other.value) {
            return 0;
        }
        return this.value ? 1 : -1;
    }

    @Override
    public BooleanValue updatePriority(TreeNode priority) {
        // Leaves this instance unchanged and returns a new leaf with the same value and the given
        // priority.
        return new BooleanValue(Boolean.valueOf(this.value), priority);
    }

    @Override
    public String toHashString(TreeNode.HashVersion version) {
        // The getPriorityHash prefix comes first and then the value, as in prefix followed by
        // boolean:true.
        return getPriorityHash(version) + "boolean:" + this.value;
    }

    @Override
    public LeafValue.LeafType getLeafType() {
        return LeafValue.LeafType.Boolean;
    }

    @Override
    public Object getValue() {
        return Boolean.valueOf(this.value);
    }

    @Override
    public int hashCode() {
        // Uses the same two inputs that equals compares, value and featureEnabled, so equal leaves
        // hash alike.
        return (this.value ? 1 : 0) + this.featureEnabled.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BooleanValue)) {
            return false;
        }
        BooleanValue booleanValue = (BooleanValue) obj;
        if (this.value == booleanValue.value && this.featureEnabled.equals(booleanValue.featureEnabled)) {
            return true;
        }
        return false;
    }
}
