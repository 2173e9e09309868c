/* Stand-in for the AMap map SDK (a renderer, not rebuilt here): it keeps markers, circles and camera in memory. */
package com.amap.api.maps;

public class UiSettings {
    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
