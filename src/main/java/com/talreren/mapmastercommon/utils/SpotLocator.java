/*
 * Maps a quiz type to a default map centre, using the same coordinates QuizRound uses for the
 * matching capital and large-city types.
 */
package com.talreren.mapmastercommon.utils;

public class SpotLocator {

    //default map center for the given spot type
    public static Spot spotLocationFor(String type){
        // This (0, 0) spot is returned unchanged for null and for any unlisted type, such as
        // global_mountain or river.
        Spot spot = new Spot(0,0);

        if(type == null)
            return spot;

        // The capital and country types of a region share one centre.
        if("europe_capital".equals(type) || "europe_country".equals(type)){
                spot = new Spot(55.6666, 13.35);

        } else if("asia_capital".equals(type) || "asia_country".equals(type)){
                spot = new Spot(34.5971, 76.2891);

        } else if("northamerica_state_capital".equals(type) || "us_state".equals(type) || "northamerica_largecity".equals(type)){
            spot = new Spot(38.8226, -100.5469);

        } else if("americas_capital".equals(type) || "americas_country".equals(type)){
            spot = new Spot(15.7643, -79.7357);

        } else if("africa_capital".equals(type) || "africa_country".equals(type)){
            spot = new Spot(12.5546, 17.754);

        } else if("oceania_capital".equals(type) || "oceania_country".equals(type)){
            spot = new Spot(-9.6225, 133.418);
        }

        return spot;
    }

}
