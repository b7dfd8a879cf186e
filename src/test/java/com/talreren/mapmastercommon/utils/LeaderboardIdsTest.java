/*
 * Calls LeaderboardIds.getLeaderboardId for every pinpoint challenge and every time-attack spot
 * type at levels 0 to 2. Each call must give a non-null id, and the ids must all differ. Unknown
 * keys and levels outside 0 to 2 must give null.
 */
package com.talreren.mapmastercommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardIdsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyChallengeAndLevelHasItsOwnLeaderboard() {
        Set<String> ids = new HashSet<String>();
        for (String[] games : new String[][] { SpotGenerator.PINPOINT_CHALLENGES, SpotGenerator.TIME_ATTACK_SPOT_TYPES }) {
            for (String game : games) {
                for (int level = 0; level <= 2; level++) {
                    String id = LeaderboardIds.getLeaderboardId(context, game, level);
                    assertNotNull(game + level, id);
                    ids.add(id);
                }
            }
        }
        // With no id shared between two combinations, 57 is three levels for each of 19 game keys
        // taken from the two arrays together.
        assertEquals(57, ids.size());
        // Level 1 maps to the medium suffix, and the key asia_capital maps to the capitals_asia
        // part of the id.
        assertEquals("leaderboard_capitals_asia_medium", LeaderboardIds.getLeaderboardId(context, "asia_capital", 1));
        assertEquals("leaderboard_rivers_hard", LeaderboardIds.getLeaderboardId(context, "river", 2));
    }

    @Test
    public void unknownChallengesAndLevelsHaveNone() {
        assertNull(LeaderboardIds.getLeaderboardId(context, "flags_world", 0));
        assertNull(LeaderboardIds.getLeaderboardId(context, "asia_capital", 3));
        assertNull(LeaderboardIds.getLeaderboardId(context, "asia_capital", -1));
    }
}
