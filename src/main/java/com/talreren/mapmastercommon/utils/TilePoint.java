/*
 * An integer x/y pixel pair produced by TileMath, with value equality on both coordinates so it
 * can serve as a hash key.
 */
package com.talreren.mapmastercommon.utils;

public class TilePoint {
	int tileX, tileY;

	public TilePoint(int tileX, int tileY) {
		this.tileX = tileX;
		this.tileY = tileY;
	}

	public int getTileX() {
		return tileX;
	}

	public int getTileY() {
		return tileY;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		TilePoint other = (TilePoint) obj;
		if (tileX != other.tileX)
			return false;
		if (tileY != other.tileY)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// The usual multiplier-31 combination: (1, 2) hashes to 31 * (31 + 1) + 2 = 994.
		final int prime = 31;
		int result = 1;
		result = prime * result + tileX;
		result = prime * result + tileY;
		return result;
	}

	@Override
	public String toString() {
		return "Point [x=" + tileX + ", y=" + tileY + "]";
	}
}
