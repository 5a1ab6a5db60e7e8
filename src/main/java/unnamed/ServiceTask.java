package unnamed;

/** A call to a bound service; a failure of the call fails {@link #source}. */
public abstract class ServiceTask implements Runnable {
    public final TaskSource source;

    public ServiceTask(TaskSource source) {
        this.source = source;
    }

    public abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (RuntimeException e) {
            if (source != null) {
                source.setException(e);
            }
        }
    }
}
