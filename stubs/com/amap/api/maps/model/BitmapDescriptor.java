/* Stand-in for the AMap map SDK (a renderer, not rebuilt here): it keeps markers, circles and camera in memory. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
