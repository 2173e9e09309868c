/* Stand-in for the Google map SDK (a renderer, not rebuilt here): it keeps markers, circles and camera in memory. */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;
import java.util.function.Supplier;

public class Marker {
    private final List<Marker> markers;
    private final Supplier<GoogleMap.InfoWindowAdapter> adapter;
    private LatLng position;
    private final String title;
    private float rotation;
    /** The info window's view while it is shown, else null. */
    private View infoWindow;

    /** markers: the map's drawing order; adapter: the map's info-window adapter. */
    public Marker(MarkerOptions options, List<Marker> markers, Supplier<GoogleMap.InfoWindowAdapter> adapter) {
        this.markers = markers;
        this.adapter = adapter;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void remove() {
        markers.remove(this);
        infoWindow = null;
    }

    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter infoWindowAdapter = adapter.get();
        if (infoWindowAdapter != null) {
            infoWindow = infoWindowAdapter.getInfoWindow(this);
            if (infoWindow == null) {
                infoWindow = infoWindowAdapter.getInfoContents(this);
            }
        }
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }
}
