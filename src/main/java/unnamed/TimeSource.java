package unnamed;

/** A source of the wall-clock time. */
public interface TimeSource {
    long currentTimeMillis();
}
