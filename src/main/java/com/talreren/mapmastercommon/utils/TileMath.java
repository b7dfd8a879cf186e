/*
 * Converts between latitude/longitude and Web Mercator pixel coordinates, where the world at a
 * zoom level is a square 256 * 2^zoom pixels wide. getCircleTiles and spotToTile project through
 * latLngToTile, and tileToSpot inverts that projection. distanceMeters measures on a sphere of the
 * same radius, and tileKey names the 256-pixel tile a pixel falls in.
 */
package com.talreren.mapmastercommon.utils;

public class TileMath {
    private static double clamp(double x, double min, double max) {
		return Math.min(Math.max(x, min), max);
	}

    /**
     * The WGS84 equatorial radius, used both for angular distance and for distances between spots.
     */
    private static final double EARTHRADIUSMETERS = 6378137.0;

    //create circle polygon with 1 degree between vertices
    public static TilePoint[] getCircleTiles(Spot bigCircleCenter, int circleRadius, int zoom) {

        double lat2, lon2;
        // Arc length over radius: a 637814 m radius gives 0.1 radians, about 5.7 degrees.
        double angularDistance = circleRadius / EARTHRADIUSMETERS;

        double latRad = bigCircleCenter.getLatitude() * Math.PI / 180;
        double lonRad = bigCircleCenter.getLongitude() * Math.PI / 180;

        // Angle 360 equals angle 0, so the last vertex repeats the first and closes the ring.
        TilePoint[] vertices = new TilePoint[361]; //one extra to create polygon effect

        for (int i = 0; i <= 360; i++) {
            double vertexRad = i * Math.PI / 180;
            lat2 = (Math.asin(Math.sin(latRad) * Math.cos(angularDistance) +
                    Math.cos(latRad) * Math.sin(angularDistance) * Math.cos(vertexRad)));
            // Longitude is not wrapped here; latLngToTile clamps any value past 180 degrees.
            lon2 = lonRad + (Math.atan2(Math.sin(vertexRad) * Math.sin(angularDistance) *
                            Math.cos(latRad), Math.cos(angularDistance) -
                            Math.sin(latRad) * Math.sin(lat2)
                    )
            );
            double latDeg = lat2 * 180 / Math.PI;
            double lonDeg = lon2 * 180 / Math.PI;

            vertices[i] = latLngToTile(latDeg, lonDeg, zoom);

        } //for i
        return vertices;
    }

    //great-circle distance in meters between two spots
    public static int distanceMeters(Spot center, Spot vertex){

        //convert from degrees to radians
        float degToRadian = 57.295647F;

        float latCenterRadians = (float)(center.getLatitude()) / degToRadian;
        float lonCenterRadians = (float)(center.getLongitude() / degToRadian);
        float latVertexRadians = (float)(vertex.getLatitude() / degToRadian);
        float lonVertexRadians = (float)(vertex.getLongitude() / degToRadian);

        // Spherical law of cosines in vector form: the dot product of the two unit vectors is the
        // cosine of the central angle, which is then scaled by the radius.
        float distMeters = (float)(Math.acos(Math.cos(latCenterRadians) * Math.cos(lonCenterRadians) *
                    Math.cos(latVertexRadians) * Math.cos(lonVertexRadians) +
                            Math.cos(latCenterRadians) * Math.sin(lonCenterRadians) *
                                Math.cos(latVertexRadians) * Math.sin(lonVertexRadians) +
                            Math.sin(latCenterRadians) * Math.sin(latVertexRadians))) *
            (float) EARTHRADIUSMETERS;

        return (int)distMeters;
    }

    private static TilePoint latLngToTile(double lat, double lng, int zoom) {
        // 85.05112878 degrees is the latitude where Mercator y reaches the map edge, which keeps
        // the map square.
        lat = clamp(lat, -85.05112878, 85.05112878);
        lng = clamp(lng, -180, 180);

        double sinLatitude = Math.sin(lat * Math.PI / 180);
        // This equals 0.5 minus ln((1+sin)/(1-sin))/(4π), times the map size. Latitude 0,
        // longitude 0 at zoom 0 gives pixel (128, 128).
        double pixelY =
                (1 - (0.5 - Math.log((1 - sinLatitude) / (sinLatitude + 1)) / (4 * Math.PI))) *
                        getMapSize(zoom);
        double pixelX = ((lng + 180) / 360) * getMapSize(zoom);

        //pixelX is rounded to the nearest pixel, pixelY is truncated
        return new TilePoint((int)(pixelX + 0.5), (int)pixelY);
    }

    //projects a spot to pixel coordinates at the given zoom level
    public static TilePoint spotToTile(Spot centerSpot, int zoom){
        return latLngToTile(centerSpot.getLatitude(), centerSpot.getLongitude(), zoom);
    }

    public static int getMapSize(int zoom) {
        // Zoom 3 gives 2048; the int result stays positive only up to zoom 22.
        return (int) Math.pow(2, zoom) * 256;
    }

    public static Spot tileToSpot(int tileX, int tileY, int zoom){
        double mapSize = getMapSize(zoom);
        double x = (clamp(tileX, 0, mapSize -1) / mapSize) - 0.5;
        double y = 0.5 - (clamp(tileY, 0, mapSize - 1) / mapSize);

        double longitude = 360 * x;
        // Inverse Mercator: pixel (128, 128) at zoom 0 maps back to (0, 0), and the Spot
        // constructor rounds the result to four decimals.
        double latitude = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
        return new Spot(latitude, longitude);
    }

    public static String tileKey(String path, int tileX, int tileY, int zoom){
        // Integer division turns pixels into tile indices: path "t/" and pixel (600, 300) at zoom
        // 3 give "t/3x2y1".
        return path + zoom + "x" + tileX/256 + "y" + tileY/256;
    }
}
