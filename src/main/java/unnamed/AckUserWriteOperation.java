/*
 * Represents the acknowledgement of a user write at a path. A Boolean tree marks which paths below
 * it are affected, and revert marks whether the write is undone. operationForChild moves the
 * operation one level down, so it can be handed to a single child.
 */
package unnamed;

public class AckUserWriteOperation extends Operation {
    public final ImmutableTree<Boolean> affectedTree;
    public final boolean revert;

    public AckUserWriteOperation(Path path, ImmutableTree<Boolean> affectedTree, boolean revert) {
        super(Operation.OperationType.AckUserWrite, OperationSource.USER, path);
        this.affectedTree = affectedTree;
        this.revert = revert;
    }

    @Override
    public Operation operationForChild(ChildKey childKey) {
        // There are three cases. A non-empty path drops its first key, which must equal childKey.
        // A value at the root of affectedTree covers everything below it, so the same operation is
        // reused. Otherwise the child's subtree of affectedTree is taken at an empty path.
        if (!path.isEmpty()) {
            Validation.hardAssert(path.getFront().equals(childKey), "operationForChild called for unrelated child.");
            return new AckUserWriteOperation(path.popFront(), this.affectedTree, this.revert);
        } else if (this.affectedTree.getValue() != null) {
            Validation.hardAssert(this.affectedTree.getChildren().isEmpty(), "affectedTree should not have overlapping affected paths.");
            return this;
        } else {
            ImmutableTree<Boolean> childTree = this.affectedTree.subtree(new Path(childKey));
            return new AckUserWriteOperation(Path.getEmptyPath(), childTree, this.revert);
        }
    }

    public ImmutableTree<Boolean> getAffectedTree() {
        return this.affectedTree;
    }

    public boolean isRevert() {
        return this.revert;
    }

    @Override
    public String toString() {
        return String.format("AckUserWrite { path=%s, revert=%s, affectedTree=%s }", getPath(), Boolean.valueOf(this.revert), this.affectedTree);
    }
}
