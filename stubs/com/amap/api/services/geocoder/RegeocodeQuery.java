/* Stand-in for the AMap search SDK's reverse geocoder: it answers from the place list in places.PlacesServer. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    /** radius in metres; latLonType is GeocodeSearch.AMAP. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
