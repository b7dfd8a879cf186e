/*
 * Checks which achievement ids DialogViewFactory reports for a player's history of results, and
 * which mastery achievement id a challenge and level map to. A combination that has no mastery
 * achievement gives null.
 */
package com.talreren.mapmastercommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DialogViewFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void topResultsInARowAndInAGameEarnAchievements() {
        ScoreTracker player = new ScoreTracker("Red", 1, 0);
        player.addScore(700);
        assertEquals(Collections.emptyList(), DialogViewFactory.getEarnedAchievements(context, player));
        // A 700 earns nothing. After two 800s (top results) only the single top-result achievement
        // is reported.
        player.addScore(800);
        player.addScore(800);
        assertEquals(Arrays.asList("achievement_top_result"), DialogViewFactory.getEarnedAchievements(context, player));
        // A third 800 in a row makes a run of three, which adds the in-a-row achievement.
        player.addScore(800);
        assertEquals(Arrays.asList("achievement_top_result", "achievement_top_results_in_a_row"),
                DialogViewFactory.getEarnedAchievements(context, player));
        // The alternating results end on a 100, so the final 900 leaves a run of one and the
        // in-a-row id drops out. Top results in the game reach 3 + 6 + 1 = 10, which earns the
        // in-a-game id.
        for (int result = 0; result < 12; result++) {
            player.addScore(result % 2 == 0 ? 900 : 100);
        }
        player.addScore(900);
        assertEquals(Arrays.asList("achievement_top_result", "achievement_top_results_in_a_game"),
                DialogViewFactory.getEarnedAchievements(context, player));
    }

    @Test
    public void masteringAChallengeEarnsItsModesAchievementForTheLevel() {
        // Level 2 maps to the hard suffix and level 0 to the easy one. Island has no pinpoint
        // mastery achievement, and level 3 has none at all, so both give null.
        assertEquals("achievement_pinpoint_master_hard",
                DialogViewFactory.getPinpointMasteredAchievementId(context, "global_mountain", 2));
        assertEquals("achievement_time_attack_master_easy",
                DialogViewFactory.getTimeAttackMasteredAchievementId(context, "island", 0));
        assertNull(DialogViewFactory.getPinpointMasteredAchievementId(context, "island", 0));
        assertNull(DialogViewFactory.getTimeAttackMasteredAchievementId(context, "island", 3));
    }
}
