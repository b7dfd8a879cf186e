/*
 * Works out how many map tiles the tile bitmap cache must hold from the screen size in pixels. One
 * lazily created instance is shared through getInstance, and it keeps no state of its own.
 */
package com.talreren.mapmastercommon.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes the tile bitmap cache of the map views.
 */
public class MapResources {

	private static final int TILE_SIZE = 256;

	/**
	 * Created on the first getInstance call; synchronized ensures two threads cannot create two
	 * instances.
	 */
	private static MapResources instance;

	public static synchronized MapResources getInstance() {
		if (instance == null) {
			instance = new MapResources();
		}
		return instance;
	}

	/**
	 * Number of 256 px tiles that cover the screen, plus the extra column and row that the map
	 * views draw to fill the strip exposed by scrolling. A 720 x 1280 screen gives 4 x 6 = 24.
	 */
	public int getCacheSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The division is done in double so that ceil sees the fraction; integer division would
		// turn 720 / 256 into 2 instead of 2.8125, which gives one column too few.
		int tilesAcross = (int) Math.ceil(metrics.widthPixels / (double) TILE_SIZE) + 1;
		int tilesDown = (int) Math.ceil(metrics.heightPixels / (double) TILE_SIZE) + 1;
		return tilesAcross * tilesDown;
	}
}
