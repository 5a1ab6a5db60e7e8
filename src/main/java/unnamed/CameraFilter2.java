/*
 * Marker subtype of CameraFilter that declares no members of its own.
 */
package unnamed;

public interface CameraFilter2 extends CameraFilter {
}
