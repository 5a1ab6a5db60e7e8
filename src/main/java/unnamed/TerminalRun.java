package unnamed;

/** The run of a guideline: a line at a fixed offset that other widgets attach to; it has no size. */
public class TerminalRun extends WidgetRun {
    public final int position;

    public TerminalRun(ConstraintWidget widget, int position) {
        super(widget);
        this.position = position;
    }

    @Override
    public void clear() {
        start.clear();
        end.clear();
        dimension.clear();
        resolved = false;
    }

    @Override
    public void apply() {
        dimension.resolve(0);
        start.resolve(position);
        end.resolve(position);
        resolved = true;
    }

    @Override
    public void update() {
        resolved = start.resolved;
    }

    @Override
    public boolean supportsWrap() {
        return false;
    }
}
