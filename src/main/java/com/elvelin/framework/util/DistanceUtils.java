package com.elvelin.framework.util;

public class DistanceUtils {
    private final static double EARTH_RADIUS = 6378137.0; //WGS84参考椭球中的地球长半径(单位:m)

    /**
     * 计算两点之间地理距离
     * haversine公式,计算大圆距离
     * @param longitudeStart  经度1
     * @param latitudeStart  纬度1
     * @param longitudeEnd  经度2
     * @param latitudeEnd  纬度2
     * @return 返回的距离，单位m米
     */
    public static double haversineDistance(double longitudeStart, double latitudeStart, double longitudeEnd, double latitudeEnd)
    {
        // Longitude comes before latitude in the arguments. The earth is treated as a sphere of
        // equatorial radius, so one degree of longitude along the equator gives about 111319 m.
        double lat1 = toRadians(latitudeStart);
        double lat2 = toRadians(latitudeEnd);
        double lon1 = toRadians(longitudeStart);
        double lon2 = toRadians(longitudeEnd);
        // deltaLat = lat1 - lat2，纬度差值, deltaLon = lon1 - lon2，经度差值
        // haversin(θ)=sin²(θ/2)
        // Math.pow表示取r次方
        double deltaLat = lat1 - lat2;
        // The signs of the differences do not matter, since each is used only inside sin².
        double deltaLon = lon1 - lon2;
        double h = Math.pow(Math.sin(deltaLat/2),2) + Math.cos(lat1)*Math.cos(lat2) * Math.pow(Math.sin(deltaLon/2),2);
        return (2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)));
    }

    private static double toRadians(double deg) {
        return (deg * Math.PI / 180.0); // 角度 -> 弧度 rad = degA（π/180）
    }
}
