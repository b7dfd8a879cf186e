/*
 * A named map location with latitude, longitude, optional helper text and display hints (layout, a
 * flag-name flag and a map label). The two-argument constructor rounds the coordinates; the string
 * setters store them unrounded.
 */
package com.talreren.mapmastercommon.utils;

import java.math.BigDecimal;
import java.util.Objects;

public class Spot {

	/**
	 * Package-private so that ZoomedSpot's toString can read these fields directly.
	 */
	String name, helper, nameOnMap;
	double longitude, latitude;
	private SpotLayout layout = SpotLayout.DEFAULT;
	boolean includeHelper = false, nameOnFlag = false;


	public enum SpotLayout {
		DEFAULT, BOTTOM, LEFT, RIGHT
	}

	/**
	 * Leaves name null and both coordinates 0 until the setters fill them.
	 */
	public Spot(){}

    public Spot(double latitude, double longitude) {
		// Every Spot built from coordinates gets this same name, so equals can tell such spots
		// apart only by position and helper.
		this.name = "clicked_spot";
		// ROUND_UP rounds the decimal value away from zero to 4 places: 12.34561 becomes 12.3457,
		// -3.21234 becomes -3.2124, and 55.6666 stays.
		this.latitude = BigDecimal.valueOf(latitude).setScale(4, BigDecimal.ROUND_UP).doubleValue();
		this.longitude = BigDecimal.valueOf(longitude).setScale(4, BigDecimal.ROUND_UP).doubleValue();
	}

    public String getHelper() {
        return helper;
    }

    public double getLatitude() {
		return latitude;
	}
	
	public SpotLayout getLayout() {
		return layout;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getNameOnMap(){
		return nameOnMap;
	}

	public boolean isIncludeHelper() {
		return includeHelper;
	}

	public boolean isNameOnFlag() {
		return nameOnFlag;
	}

	public void setHelper(String helper) {
		this.helper = helper;
	}

	public void setIncludeHelper(boolean hasHelper) {
		this.includeHelper = hasHelper;
	}

	/**
	 * Stores the parsed value as is, without the constructor's rounding. Text that is not a number
	 * throws NumberFormatException.
	 */
	public void setLatitude(String latitude) {
		this.latitude = Double.parseDouble(latitude);
	}

	public void setLayout(SpotLayout layout) {
		this.layout = layout;
	}

	public void setLongitude(String longitude) {
		this.longitude = Double.parseDouble(longitude);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameOnFlag(boolean nameOnFlag) {
		this.nameOnFlag = nameOnFlag;
	}

	public void setNameOnMap(String nameOnMap){
		this.nameOnMap = nameOnMap;
	}

    /**
     * Equality uses the coordinates, name and helper only; layout, nameOnMap and the two flags are
     * ignored. hashCode uses the same four fields, so the two stay consistent.
     */
    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Spot)) return false;
		Spot spot = (Spot) o;
		return Double.compare(spot.getLongitude(), getLongitude()) == 0 &&
				Double.compare(spot.getLatitude(), getLatitude()) == 0 &&
				Objects.equals(getName(), spot.getName()) &&
				Objects.equals(getHelper(), spot.getHelper());
	}

    @Override
	public int hashCode() {
		return Objects.hash(getName(), getHelper(), getLongitude(), getLatitude());
	}

	@Override
	public String toString() {
		return "Spot{" +
				"layout=" + layout +
				", name='" + name + '\'' +
				", helper='" + helper + '\'' +
				", longitude=" + longitude +
				", latitude=" + latitude +
				", includeHelper=" + includeHelper +
				", nameOnFlag=" + nameOnFlag +
				", nameOnMap='" + nameOnMap + '\'' +
				'}';
	}
}
