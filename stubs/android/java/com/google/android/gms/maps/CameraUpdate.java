// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps is not on the class path).
// Made by CameraUpdateFactory; GoogleMap.moveCamera/animateCamera apply it to the map's current camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Op {
        CameraPosition apply(GoogleMap map);
    }

    private final Op op;

    CameraUpdate(Op op) {
        this.op = op;
    }

    /** The camera this update leads to on the given map (before the map's zoom limits are applied). */
    CameraPosition resolve(GoogleMap map) {
        return op.apply(map);
    }
}
