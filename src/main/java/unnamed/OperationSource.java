package unnamed;

/** Where a change of the data tree came from: the user of this client or the server. */
public final class OperationSource {
    public static final OperationSource USER = new OperationSource(true, false);
    public static final OperationSource SERVER = new OperationSource(false, true);

    private final boolean fromUser;
    private final boolean fromServer;

    private OperationSource(boolean fromUser, boolean fromServer) {
        this.fromUser = fromUser;
        this.fromServer = fromServer;
    }

    public boolean isFromUser() {
        return fromUser;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    @Override
    public String toString() {
        return fromUser ? "OperationSource{user}" : "OperationSource{server}";
    }
}
