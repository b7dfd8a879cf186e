/*
 * A Spot that also caches its projected TilePoint for each zoom level, keyed by zoom.
 */
package com.talreren.mapmastercommon.utils;

import android.util.SparseArray;

public class ZoomedSpot extends Spot{
    SparseArray<TilePoint> zoomLevelPoints = new SparseArray<>();

    public TilePoint getPoint(int whichZoomLevel) {
        // Returns null for a zoom that was never stored.
        return zoomLevelPoints.get(whichZoomLevel);
    }

    public void putPoint(int whichZoomLevel, TilePoint value) {
        // append is cheapest for ascending zooms. Otherwise it acts like put and replaces any
        // point already stored for that zoom.
        zoomLevelPoints.append(whichZoomLevel, value);
    }

    @Override
    public String toString() {
        return "PreZoomedSpot{" +
                "zoomLevelPoints=" + zoomLevelPoints +
                ", name='" + name + '\'' +
                ", helper='" + helper + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", includeHelper=" + includeHelper +
                ", nameOnFlag=" + nameOnFlag +
                '}';
    }
}
