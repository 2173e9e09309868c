/* Stand-in for the Google map SDK (a renderer, not rebuilt here): it keeps markers, circles and camera in memory. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    private final CameraPosition position;
    private final LatLng centre;

    /** Either a whole new position, or a new centre that keeps the zoom and bearing. */
    CameraUpdate(CameraPosition position, LatLng centre) {
        this.position = position;
        this.centre = centre;
    }

    CameraPosition apply(CameraPosition camera) {
        return position != null ? position
                : CameraPosition.builder().target(centre).zoom(camera.zoom).bearing(camera.bearing).build();
    }
}
