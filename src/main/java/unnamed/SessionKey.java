package unnamed;

/** Identifies the session a context store belongs to. */
public final class SessionKey {
    public final String id;

    public SessionKey(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SessionKey && id.equals(((SessionKey) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
