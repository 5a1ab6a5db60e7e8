package unnamed;

/**
 * Something a map callback ({@link MapCallback}) shows on the map.
 */
public interface MapItem {
}
