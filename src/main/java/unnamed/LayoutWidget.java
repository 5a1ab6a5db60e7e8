package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The widget that contains the others: the layout itself. */
public class LayoutWidget extends ConstraintWidget {
    public final List<ConstraintWidget> children = new ArrayList<>();

    public LayoutWidget(String name) {
        super(name);
    }

    public void add(ConstraintWidget child) {
        children.add(child);
        child.setParent(this);
    }
}
