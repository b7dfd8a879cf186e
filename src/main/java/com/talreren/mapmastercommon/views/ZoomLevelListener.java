package com.talreren.mapmastercommon.views;

/**
 * Receives zoom level changes from the map view.
 */
public interface ZoomLevelListener {
	/**
	 * Called with the new zoom level.
	 */
	public void onZoomLevelChanged(int level, boolean canZoom);	
}
