/* Stand-in for the AMap search SDK's reverse geocoder: it answers from the place list in places.PlacesServer. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import places.PlacesServer;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    /** The code of an answer with no place within the radius. */
    public static final int NO_RESULT = 1;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main thread: code 0 with the nearest place's address, else NO_RESULT. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        List<String[]> found = PlacesServer.nearby(query.point.getLatitude(), query.point.getLongitude(), query.radius);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (found.isEmpty()) {
                listener.onRegeocodeSearched(null, NO_RESULT);
            } else {
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(found.get(0)[1])), 0);
            }
        });
    }
}
