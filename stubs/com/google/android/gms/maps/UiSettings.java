/* Stand-in for the Google map SDK (a renderer, not rebuilt here): it keeps markers, circles and camera in memory. */
package com.google.android.gms.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
