/*
 * Checks TileMath's geometry: great-circle distances in metres, and conversion between
 * latitude/longitude and pixel positions on a map 256 × 2^zoom pixels wide. It also checks tile
 * keys and the points of a target circle. It runs as a plain JUnit test, without Robolectric.
 */
package com.talreren.mapmastercommon.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TileMathTest {

    private static final Spot PARIS = new Spot(48.8566, 2.3522);
    private static final Spot LONDON = new Spot(51.5074, -0.1278);

    @Test
    public void distancesAreGreatCircleMetres() {
        // Paris to London is about 343.5 km, within 2 km. Half the equator, from (0, 0) to (0,
        // 180), is about 20037.5 km, within 20 km.
        assertEquals(343500, TileMath.distanceMeters(PARIS, LONDON), 2000);
        assertEquals(TileMath.distanceMeters(PARIS, LONDON), TileMath.distanceMeters(LONDON, PARIS), 1);
        assertEquals(0, TileMath.distanceMeters(PARIS, PARIS));
        assertEquals(20037500, TileMath.distanceMeters(new Spot(0, 0), new Spot(0, 180)), 20000);
    }

    @Test
    public void spotsAndPixelsConvertBothWays() {
        // 256 × 2^2 = 1024, and at zoom 0 the point (0, 0) lands in the centre, at 128.
        assertEquals(1024, TileMath.getMapSize(2));
        TilePoint centre = TileMath.spotToTile(new Spot(0, 0), 0);
        assertEquals(new TilePoint(128, 128), centre);
        assertEquals(new TilePoint(0, 0), TileMath.spotToTile(new Spot(89, -180), 3));
        // Latitudes of 89 and −89 end on the edges of the map, 0 and 2048 (256 × 8 at zoom 3), and
        // 2048 is the map size itself.
        assertEquals(new TilePoint(2048, 2048), TileMath.spotToTile(new Spot(-89, 180), 3));
        for (int zoom = 2; zoom <= 6; zoom++) {
            TilePoint point = TileMath.spotToTile(PARIS, zoom);
            Spot back = TileMath.tileToSpot(point.getTileX(), point.getTileY(), zoom);
            // The round trip must land within one pixel's width in degrees, 360 / map size, which
            // at zoom 2 is 360 / 1024 ≈ 0.35.
            assertEquals(PARIS.getLatitude(), back.getLatitude(), 360.0 / TileMath.getMapSize(zoom));
            assertEquals(PARIS.getLongitude(), back.getLongitude(), 360.0 / TileMath.getMapSize(zoom));
        }
    }

    @Test
    public void tileKeysNameThe256PixelTile() {
        // A key is the prefix, the zoom, then pixel / 256 for x and for y. So 700 / 256 = 2 and
        // 300 / 256 = 1 give z3x2y1, 255 stays in tile 0, and 256 starts tile 1.
        assertEquals("z3x2y1", TileMath.tileKey("z", 700, 300, 3));
        assertEquals("p6x0y0", TileMath.tileKey("p", 255, 255, 6));
        assertEquals("p6x1y1", TileMath.tileKey("p", 256, 256, 6));
    }

    @Test
    public void theTargetCircleIsClosedAndHasTheRadiusAsked() {
        // The circle has 361 points, and the last equals the first so the outline closes. The
        // first point lies 500 km from Paris, within 10 km.
        TilePoint[] circle = TileMath.getCircleTiles(PARIS, 500000, 5);
        assertEquals(361, circle.length);
        assertEquals(circle[0], circle[360]);
        Spot north = TileMath.tileToSpot(circle[0].getTileX(), circle[0].getTileY(), 5);
        assertEquals(500000, TileMath.distanceMeters(PARIS, north), 10000);
    }
}
