package unnamed;

/** Provides the time source: the system clock. */
public final class TimeSourceModule {
    private TimeSourceModule() {
    }

    public static TimeSource provideTimeSource() {
        return new SystemTimeSource();
    }
}
