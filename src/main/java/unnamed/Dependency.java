package unnamed;

/** Something in the layout graph that is told when a node it depends on got resolved. */
public interface Dependency {
    void onAdded(Dependency node);
}
