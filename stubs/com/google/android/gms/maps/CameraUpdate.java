/* Stand-in for the Google map SDK (a renderer, not rebuilt here): it keeps markers, circles and camera in memory. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    /** A zoom below 0 keeps the camera's zoom. */
    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition camera) {
        return CameraPosition.builder().target(target).zoom(zoom < 0 ? camera.zoom : zoom).bearing(camera.bearing).build();
    }
}
