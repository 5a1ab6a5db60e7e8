package unnamed;

/**
 * Something that shows items of type T on the map; {@link CameraMapCallback} adds what it needs to follow the
 * camera.
 */
public interface MapCallback<T extends MapItem> {
}
