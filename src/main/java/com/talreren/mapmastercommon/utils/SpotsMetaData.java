/*
 * SpotsMetaData has no setters, so its state is fixed after construction. getKey joins continent
 * and type, while equals and hashCode also include size.
 */
package com.talreren.mapmastercommon.utils;

import java.util.Objects;

//identifies a group of spots by continent, spot type and size
public class SpotsMetaData {
    private String continent, spotType;
    private int size;

    public SpotsMetaData(String continent, String categoryType, int size) {
        this.continent = continent;
        this.spotType = categoryType;
        this.size = size;
    }

    public String getContinent() {
        return continent;
    }

    /**
     * Size is not part of the key: ("europe", "capital", 10) and ("europe", "capital", 20) both
     * give "europe_capital". A null continent yields "null_capital".
     */
    public String getKey() {
        return continent + "_" + spotType;
    }

    public int getSize() {
        return size;
    }

    public String getSpotType() {
        return spotType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass is used rather than instanceof, so a subclass instance never equals a plain
        // SpotsMetaData. Null fields compare equal only to null.
        if (getClass() != obj.getClass())
            return false;
        SpotsMetaData other = (SpotsMetaData) obj;
        if (continent == null) {
            if (other.continent != null)
                return false;
        } else if (!continent.equals(other.continent))
            return false;
        if (size != other.size)
            return false;
        if (spotType == null) {
            if (other.spotType != null)
                return false;
        } else if (!spotType.equals(other.spotType))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(continent, spotType, size);
    }

    @Override
    public String toString() {
        return "SpotsMetaData [continent=" + continent + ", spotType=" + spotType
                + ", size=" + size + "]";
    }
}
