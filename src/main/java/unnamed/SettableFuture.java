package unnamed;

/**
 * Future, которому можно присвоить значение или исключение.
 *
 */
public final class SettableFuture<V> extends AbstractFuture<V> {
    /**
     * Создает новый {@code SettableFuture}.
     */
    public static <V> SettableFuture<V> create() {
        return new SettableFuture<>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean set(V value) {
        // Both overrides delegate unchanged to AbstractFuture, including its boolean result.
        return super.set(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
