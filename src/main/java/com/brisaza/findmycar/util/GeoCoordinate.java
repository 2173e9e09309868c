/*
 * A mutable latitude/longitude pair with two static helpers that use Rectangle.IsInsideChina to
 * decide whether to shift a point through EvilTransform. Points the check rejects come back
 * unchanged.
 */
package com.brisaza.findmycar.util;

public class GeoCoordinate {
    public GeoCoordinate() {
    }

    public GeoCoordinate(double lat, double lng) {
        Latitude = lat;
        Longitude = lng;
    }

    public double Latitude;

    public double Longitude;

    public static GeoCoordinate autoConvertCoord(double lat, double lng) {
        GeoCoordinate geoCoord = new GeoCoordinate(lat, lng);
        // 自动根据【国内/国外】进行转换
        if (Rectangle.IsInsideChina(geoCoord)) {
            geoCoord = EvilTransform.transform(geoCoord.Latitude, geoCoord.Longitude);
        }
        return geoCoord;
    }

    /**
     * Despite its name, this applies the reverse shift gcj2wgs, while autoConvertCoord applies the
     * forward transform.
     */
    public static GeoCoordinate autoEncryptCoord(double lat, double lng) {
        GeoCoordinate geoCoord = new GeoCoordinate(lat, lng);
        // 自动根据【国内/国外】进行转换
        if (Rectangle.IsInsideChina(geoCoord)) {
            geoCoord = EvilTransform.gcj2wgs(geoCoord.Latitude, geoCoord.Longitude);
        }
        return geoCoord;
    }
}
