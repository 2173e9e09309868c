package com.brisaza.findmycar.util;

public class GeoCoordinate {
    /**
     * Leaves both fields at 0.0.
     */
    public GeoCoordinate() {
    }

    public GeoCoordinate(double lat, double lng) {
        Latitude = lat;
        Longitude = lng;
    }

    /**
     * Public and mutable, with no range checks.
     */
    public double Latitude;

    public double Longitude;

    /**
     * Applies EvilTransform.transform only when Rectangle.IsInsideChina accepts the point;
     * otherwise the input is returned as is.
     */
    public static GeoCoordinate autoConvertCoord(double lat, double lng) {
        GeoCoordinate GeoCoord = new GeoCoordinate(lat, lng);
        // 自动根据【国内/国外】进行转换
        if (Rectangle.IsInsideChina(GeoCoord)) {
            GeoCoord = EvilTransform.transform(GeoCoord.Latitude, GeoCoord.Longitude);
        }
        return GeoCoord;
    }

    /**
     * Uses gcj2wgs under the same inside-China test; points outside are unchanged.
     */
    public static GeoCoordinate autoEncryptCoord(double lat, double lng) {
        GeoCoordinate GeoCoord = new GeoCoordinate(lat, lng);
        // 自动根据【国内/国外】进行转换
        if (Rectangle.IsInsideChina(GeoCoord)) {
            GeoCoord = EvilTransform.gcj2wgs(GeoCoord.Latitude, GeoCoord.Longitude);
        }
        return GeoCoord;
    }
}
