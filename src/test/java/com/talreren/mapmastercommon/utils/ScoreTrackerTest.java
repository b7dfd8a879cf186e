/*
 * Checks ScoreTracker's rules for its three kinds of result: flag points, time-attack time and
 * pinpoint distance. Each result falls into category 0, 1 or 2 with a bonus, and the total adds
 * points plus bonus. Counts are kept per category. Category 3 holds the current run of consecutive
 * top results, and players sort by total, highest first.
 */
package com.talreren.mapmastercommon.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoreTrackerTest {

    /**
     * Checks the state left by the latest add (its category, points and bonus) together with the
     * running total.
     */
    private static void assertResult(ScoreTracker player, int category, int points, int bonus, int total) {
        assertEquals(category, player.getCategory());
        assertEquals(points, player.getPoints());
        assertEquals(bonus, player.getBonus());
        assertEquals(total, player.getTotalScore());
    }

    @Test
    public void flagScoresFallIntoCategoriesWithTheirBonus() {
        ScoreTracker player = new ScoreTracker("Red", 1, 0);
        // 800 is category 2 with bonus 100, for a total of 900. 799 and 700 are both category 1
        // with bonus 50, so the total goes to 900 + 849 = 1749, then + 750 = 2499. 699 is category
        // 0 with no bonus, giving 2499 + 699 = 3198.
        player.addScore(800);
        assertResult(player, 2, 800, 100, 900);
        player.addScore(799);
        assertResult(player, 1, 799, 50, 1749);
        player.addScore(700);
        assertResult(player, 1, 700, 50, 2499);
        player.addScore(699);
        assertResult(player, 0, 699, 0, 3198);
        assertEquals(1, player.getCategoryCount(0));
        assertEquals(2, player.getCategoryCount(1));
        assertEquals(1, player.getCategoryCount(2));
    }

    @Test
    public void theRunOfTopResultsCountsOnlyResultsInARow() {
        ScoreTracker player = new ScoreTracker("Red", 1, 0);
        // Every kind of add extends the run: flag 850, time 1900, and a 5000 m distance worth 595
        // points. A 650 resets the run to 0, while category 2 still counts all four top results.
        player.addScore(850);
        assertEquals(1, player.getCategoryCount(3));
        player.addTimeScore(1900);
        assertEquals(2, player.getCategoryCount(3));
        player.addDistanceScore(5000, 600000);
        assertEquals(3, player.getCategoryCount(3));
        player.addScore(650);
        assertEquals(0, player.getCategoryCount(3));
        player.addScore(900);
        assertEquals(1, player.getCategoryCount(3));
        assertEquals(4, player.getCategoryCount(2));
    }

    @Test
    public void pinpointPointsAreTheKilometresInsideTheTargetZone() {
        ScoreTracker player = new ScoreTracker("Red", 1, 0);
        // Points are 600 minus the whole kilometres of the distance. So 20999 m gives 600 − 20 =
        // 580, which is category 2 with a bonus equal to its points (total 1160). 21000 m gives
        // 579, category 1 with bonus 100 (total 1839). 101000 m gives 499, category 0.
        assertEquals(580, player.addDistanceScore(20999, 600000));
        assertResult(player, 2, 580, 580, 1160);
        assertEquals(579, player.addDistanceScore(21000, 600000));
        assertResult(player, 1, 579, 100, 1839);
        assertEquals(499, player.addDistanceScore(101000, 600000));
        assertResult(player, 0, 499, 0, 2338);
        // A distance beyond the 600000 m zone scores 0 and leaves the total unchanged.
        assertEquals(0, player.addDistanceScore(700000, 600000));
        assertEquals(2338, player.getTotalScore());
    }

    @Test
    public void timeAttackBonusGrowsWithTheTimeLeft() {
        ScoreTracker player = new ScoreTracker("Red", 1, 0);
        // 1800 is category 2 with bonus 100. 1700 is category 1 with bonus 50, for a total of 1900
        // + 1750 = 3650. 1699 is category 0, for 3650 + 1699 = 5349.
        player.addTimeScore(1800);
        assertResult(player, 2, 1800, 100, 1900);
        player.addTimeScore(1700);
        assertResult(player, 1, 1700, 50, 3650);
        player.addTimeScore(1699);
        assertResult(player, 0, 1699, 0, 5349);
    }

    @Test
    public void playersSortWithTheHighestTotalFirst() {
        ScoreTracker red = new ScoreTracker("Red", 1, 0);
        ScoreTracker blue = new ScoreTracker("Blue", 2, 0);
        ScoreTracker green = new ScoreTracker("Green", 3, 0);
        red.addScore(100);
        blue.addScore(900);
        green.addScore(500);
        List<ScoreTracker> players = new ArrayList<ScoreTracker>(Arrays.asList(red, blue, green));
        // Sorting puts the highest total first: blue 900 + 100 = 1000, then green 500, then red
        // 100.
        Collections.sort(players);
        assertEquals(Arrays.asList(blue, green, red), players);
    }
}
