/*
 * Adds a camera idle query and a camera position change notice on top of the map callback for the
 * same item type.
 */
package unnamed;

import com.google.android.gms.maps.model.CameraPosition;

public interface CameraMapCallback<T extends MapItem> extends MapCallback<T> {

    boolean isCameraIdle();

    void onCameraPositionChanged(CameraPosition position);

}
