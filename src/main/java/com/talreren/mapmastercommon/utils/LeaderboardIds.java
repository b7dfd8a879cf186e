/*
 * Turns a quiz category and a difficulty into a leaderboard ID string read from the app's
 * resources. Each call builds a fresh map of 57 keys (19 categories, each with difficulties 0, 1
 * and 2), looks up one key and drops the map. Several prefixes are the same type strings
 * QuizRound's constructor tests for. SpotsMetaData.getKey builds strings in the same
 * continent_type shape.
 */
package com.talreren.mapmastercommon.utils;

import android.content.Context;

import com.talreren.mapmaster.R;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardIds {

    /**
     * context must be non-null because every resource is read before the lookup. The category text
     * is not checked, so any string is accepted and an unknown one simply misses the map.
     */
    public static String getLeaderboardId(Context context, String category, int difficulty){

        // The map is local, so nothing is cached between calls, and all 57 getString lookups run
        // even though only one value is returned.
        Map<String, String> leaderboardIds = new HashMap<>();

        // Each key is a category name followed by one digit; going by the resource names, 0 is
        // easy, 1 medium and 2 hard.
        leaderboardIds.put("europe_capital0", context.getString(R.string.leaderboard_capitals_europe_easy));
        leaderboardIds.put("europe_capital1", context.getString(R.string.leaderboard_capitals_europe_medium));
        leaderboardIds.put("europe_capital2", context.getString(R.string.leaderboard_capitals_europe_hard));
        leaderboardIds.put("asia_capital0", context.getString(R.string.leaderboard_capitals_asia_easy));
        leaderboardIds.put("asia_capital1", context.getString(R.string.leaderboard_capitals_asia_medium));
        leaderboardIds.put("asia_capital2", context.getString(R.string.leaderboard_capitals_asia_hard));
        // The state capitals category maps to US-only boards, unlike the continent-wide capital
        // categories around it.
        leaderboardIds.put("northamerica_state_capital0", context.getString(R.string.leaderboard_state_capitals_us_easy));
        leaderboardIds.put("northamerica_state_capital1", context.getString(R.string.leaderboard_state_capitals_us_medium));
        leaderboardIds.put("northamerica_state_capital2", context.getString(R.string.leaderboard_state_capitals_us_hard));
        leaderboardIds.put("americas_capital0", context.getString(R.string.leaderboard_capitals_americas_easy));
        leaderboardIds.put("americas_capital1", context.getString(R.string.leaderboard_capitals_americas_medium));
        leaderboardIds.put("americas_capital2", context.getString(R.string.leaderboard_capitals_americas_hard));
        leaderboardIds.put("africa_capital0", context.getString(R.string.leaderboard_capitals_africa_easy));
        leaderboardIds.put("africa_capital1", context.getString(R.string.leaderboard_capitals_africa_medium));
        leaderboardIds.put("africa_capital2", context.getString(R.string.leaderboard_capitals_africa_hard));
        leaderboardIds.put("oceania_capital0", context.getString(R.string.leaderboard_capitals_oceania_easy));
        leaderboardIds.put("oceania_capital1", context.getString(R.string.leaderboard_capitals_oceania_medium));
        leaderboardIds.put("oceania_capital2", context.getString(R.string.leaderboard_capitals_oceania_hard));
        // northamerica_largecity maps to the US cities boards, while river, lake, range and island
        // keys carry no continent prefix at all.
        leaderboardIds.put("northamerica_largecity0", context.getString(R.string.leaderboard_40_us_cities_easy));
        leaderboardIds.put("northamerica_largecity1", context.getString(R.string.leaderboard_40_us_cities_medium));
        leaderboardIds.put("northamerica_largecity2", context.getString(R.string.leaderboard_40_us_cities_hard));
        leaderboardIds.put("global_famousspot0", context.getString(R.string.leaderboard_famous_places_easy));
        leaderboardIds.put("global_famousspot1", context.getString(R.string.leaderboard_famous_places_medium));
        leaderboardIds.put("global_famousspot2", context.getString(R.string.leaderboard_famous_places_hard));
        leaderboardIds.put("global_mountain0", context.getString(R.string.leaderboard_mountains_easy));
        leaderboardIds.put("global_mountain1", context.getString(R.string.leaderboard_mountains_medium));
        leaderboardIds.put("global_mountain2", context.getString(R.string.leaderboard_mountains_hard));
        leaderboardIds.put("river0", context.getString(R.string.leaderboard_rivers_easy));
        leaderboardIds.put("river1", context.getString(R.string.leaderboard_rivers_medium));
        leaderboardIds.put("river2", context.getString(R.string.leaderboard_rivers_hard));
        leaderboardIds.put("lake0", context.getString(R.string.leaderboard_lakes_easy));
        leaderboardIds.put("lake1", context.getString(R.string.leaderboard_lakes_medium));
        leaderboardIds.put("lake2", context.getString(R.string.leaderboard_lakes_hard));
        leaderboardIds.put("range0", context.getString(R.string.leaderboard_mountain_ranges_easy));
        leaderboardIds.put("range1", context.getString(R.string.leaderboard_mountain_ranges_medium));
        leaderboardIds.put("range2", context.getString(R.string.leaderboard_mountain_ranges_hard));
        leaderboardIds.put("island0", context.getString(R.string.leaderboard_islands_easy));
        leaderboardIds.put("island1", context.getString(R.string.leaderboard_islands_medium));
        leaderboardIds.put("island2", context.getString(R.string.leaderboard_islands_hard));

        // Country-style categories follow; us_state pairs with the US states boards instead of a
        // northamerica_ prefix.
        leaderboardIds.put("europe_country0", context.getString(R.string.leaderboard_countries_europe_easy));
        leaderboardIds.put("europe_country1", context.getString(R.string.leaderboard_countries_europe_medium));
        leaderboardIds.put("europe_country2", context.getString(R.string.leaderboard_countries_europe_hard));
        leaderboardIds.put("asia_country0", context.getString(R.string.leaderboard_countries_asia_easy));
        leaderboardIds.put("asia_country1", context.getString(R.string.leaderboard_countries_asia_medium));
        leaderboardIds.put("asia_country2", context.getString(R.string.leaderboard_countries_asia_hard));
        leaderboardIds.put("us_state0", context.getString(R.string.leaderboard_us_states_easy));
        leaderboardIds.put("us_state1", context.getString(R.string.leaderboard_us_states_medium));
        leaderboardIds.put("us_state2", context.getString(R.string.leaderboard_us_states_hard));
        leaderboardIds.put("americas_country0", context.getString(R.string.leaderboard_countries_americas_easy));
        leaderboardIds.put("americas_country1", context.getString(R.string.leaderboard_countries_americas_medium));
        leaderboardIds.put("americas_country2", context.getString(R.string.leaderboard_countries_americas_hard));
        leaderboardIds.put("africa_country0", context.getString(R.string.leaderboard_countries_africa_easy));
        leaderboardIds.put("africa_country1", context.getString(R.string.leaderboard_countries_africa_medium));
        leaderboardIds.put("africa_country2", context.getString(R.string.leaderboard_countries_africa_hard));
        leaderboardIds.put("oceania_country0", context.getString(R.string.leaderboard_countries_oceania_easy));
        leaderboardIds.put("oceania_country1", context.getString(R.string.leaderboard_countries_oceania_medium));
        leaderboardIds.put("oceania_country2", context.getString(R.string.leaderboard_countries_oceania_hard));

        // The int is appended as decimal text, so ("river", 1) looks up "river1". Difficulty 3 or
        // -1 gives "river3" or "river-1", and a null category gives "null0". None of these is a
        // key, so the result is null, as it is for any unknown category.
        return leaderboardIds.get(category + difficulty);
    }


}
