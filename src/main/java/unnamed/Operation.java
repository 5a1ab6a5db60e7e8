package unnamed;

/** A change to the data tree at {@link #path}. */
public abstract class Operation {
    public enum OperationType {
        Overwrite,
        Merge,
        AckUserWrite,
        ListenComplete
    }

    protected final OperationType type;
    protected final OperationSource source;
    protected final Path path;

    protected Operation(OperationType type, OperationSource source, Path path) {
        this.type = type;
        this.source = source;
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    public OperationSource getSource() {
        return source;
    }

    public OperationType getType() {
        return type;
    }

    /** The same change, as seen from the child {@code childKey}; null when it does not touch it. */
    public abstract Operation operationForChild(ChildKey childKey);
}
