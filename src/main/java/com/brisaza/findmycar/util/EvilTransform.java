/*
 * Shifts coordinates into and out of the GCJ-02 offset system and a further Baidu offset built on
 * top of GCJ-02. transform adds the GCJ-02 shift to points inside the box tested by outOfChina,
 * using the two polynomial helpers and an ellipsoid scale; gcj2wgs reverses it by reusing
 * transform. bd_encrypt and bd_decrypt are a separate mirrored pair. All methods are static and
 * keep no state, and the converters each return a new GeoCoordinate.
 */
package com.brisaza.findmycar.util;

public class EvilTransform {
    // 长半轴
    static final double semiMajorAxis = 6378245.0;
    // 偏心率平方
    static final double eccentricitySquared = 0.006693421622965943;
    // 圆周率
    static final double pi = Math.PI;
    // pi * 3000 / 180
    static final double x_pi = 52.35987755982988;

    /**
     * One-step inverse: it evaluates the forward offset at the shifted point itself and subtracts
     * it, so the error is how much the offset differs between the true and shifted positions;
     * outside the box transform returns the input, the offset is zero and the point comes back
     * unchanged.
     */
    public static GeoCoordinate			gcj2wgs(double mgLat, double mgLon) {
        GeoCoordinate retGeo = new GeoCoordinate();
        GeoCoordinate tmp = transform(mgLat, mgLon);
        double d_lat = tmp.Latitude - mgLat;
        double d_lon = tmp.Longitude - mgLon;
        retGeo.Latitude = mgLat - d_lat;
        retGeo.Longitude = mgLon - d_lon;
        return retGeo;
    }

    public static GeoCoordinate transform(double wgLat, double wgLon) {
        GeoCoordinate retGeo = new GeoCoordinate();
        // Example: lat 48.85, lon 2.35 fails the lower longitude bound 72.004, so the point is
        // returned unshifted.
        if (outOfChina(wgLat, wgLon)) {
            retGeo.Latitude = wgLat;
            retGeo.Longitude = wgLon;
            return retGeo;
        }
        // Both helpers take offsets from longitude 105 and latitude 35, with x as the longitude
        // part and y as the latitude part.
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
        double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
        double radLat = wgLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Turns raw offsets into degrees by dividing by the radius times pi/180: the meridian
        // radius a(1-e²)/(1-e²sin²φ)^1.5 for latitude and a·cosφ/√(1-e²sin²φ) for longitude, so
        // the helper outputs act as distances in semiMajorAxis units.
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
        retGeo.Latitude = wgLat + dLat;
        retGeo.Longitude = wgLon + dLon;
        return retGeo;
    }

    /**
     * A plain box test: longitude outside 72.004–137.8347 or latitude outside 0.8293–55.8271
     * counts as outside, and the bounds themselves count as inside.
     */
    public static boolean			outOfChina(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347)
            return true;
        if (lat < 0.8293 || lat > 55.8271)
            return true;
        return false;
    }

    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 在国测局(GCJ-02)坐标系的基础上，
     * 再次基于百度坐标系(bd-xx)的加密而获得的坐标
     */
    public static GeoCoordinate bd_encrypt(double gg_lat, double gg_lon) {
        // Works on the (lon, lat) pair in polar form: radius z and angle theta get small sin/cos
        // perturbations, then the fixed 0.0065 and 0.006 shifts are added.
        GeoCoordinate bd = new GeoCoordinate();
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        bd.Longitude = z * Math.cos(theta) + 0.0065;
        bd.Latitude = z * Math.sin(theta) + 0.006;
        return bd;
    }

    /**
     * 由百度坐标系(bd-xx坐标系)解密而获取
     * 在国测局(GCJ-02)坐标系的坐标
     */
    public static GeoCoordinate bd_decrypt(double bd_lat, double bd_lon) {
        GeoCoordinate gg = new GeoCoordinate();
        // Undoes bd_encrypt in reverse order by removing the fixed shifts first; the perturbation
        // terms then use the shifted values rather than the originals, so a round trip is close
        // but not exact.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        gg.Longitude = z * Math.cos(theta);
        gg.Latitude = z * Math.sin(theta);
        return gg;
    }
}
