package unnamed;

/**
 * Every call returns the same shared EMPTY constant, so identity comparison against it holds.
 */
public final class DefaultInstanceProvider {

    /**
     * Returns the empty store, whatever the given key.
     */
    public static ContextStore getDefaultInstance(@SuppressWarnings("unused") SessionKey sessionKey) {
        return ContextStore.EmptyContextStore.EMPTY;
    }

}
