/*
 * Robolectric tests of GlobalGameUtils' preference-backed helpers: score saving and clearing,
 * migration of old score keys, distance units, language choice, the review prompt counter, the
 * saved level and the map type. Several tests save a value and read it back through the same
 * helpers. A few inspect the "globalprefs" store directly to plant or check raw keys. The default
 * Locale is changed by the language test and put back after every test.
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GlobalGameUtilsTest {

    /**
     * Captured once when the class loads, before any test changes the default.
     */
    private static final Locale DEVICE_LOCALE = Locale.getDefault();

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("globalprefs", Context.MODE_PRIVATE);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(DEVICE_LOCALE);
    }

    @Test
    public void onlyABetterScoreIsSavedWithItsHits() {
        assertEquals("0 of 0", GlobalGameUtils.loadHitsString("europe_capital", 1));
        // A save is reported true only when the score is strictly higher, so an equal 500 is
        // refused even with more hits, and the hits stay at 5 of 14.
        assertTrue(GlobalGameUtils.saveScore("europe_capital", 1, 500, 5, 14));
        assertFalse(GlobalGameUtils.saveScore("europe_capital", 1, 500, 9, 14));
        assertFalse(GlobalGameUtils.saveScore("europe_capital", 1, 400, 9, 14));
        assertEquals("5 of 14", GlobalGameUtils.loadHitsString("europe_capital", 1));
        assertTrue(GlobalGameUtils.saveScore("europe_capital", 1, 501, 6, 14));
        assertEquals(501, GlobalGameUtils.loadScore("europe_capital", 1));
        assertEquals(6, GlobalGameUtils.loadHits("europe_capital", 1));
        // Scores are kept per level, so level 2 is still unsaved.
        assertEquals(0, GlobalGameUtils.loadScore("europe_capital", 2));
    }

    @Test
    public void clearingWipesScoreHitsAndMasteryOfThatLevelOnly() {
        // River level 1 and lake level 0 are controls that must survive clearing river at level 0.
        GlobalGameUtils.saveScore("river", 0, 900, 9, 10);
        GlobalGameUtils.saveChallangeMastered("river", 0);
        GlobalGameUtils.saveScore("river", 1, 800, 8, 10);
        GlobalGameUtils.saveScore("lake", 0, 700, 7, 10);
        assertTrue(GlobalGameUtils.isChallangeMastered("river", 0));
        GlobalGameUtils.clearScores(Arrays.asList("river"), 0);
        assertEquals(0, GlobalGameUtils.loadScore("river", 0));
        assertEquals("0 of 0", GlobalGameUtils.loadHitsString("river", 0));
        assertFalse(GlobalGameUtils.isChallangeMastered("river", 0));
        assertEquals(800, GlobalGameUtils.loadScore("river", 1));
        assertEquals(700, GlobalGameUtils.loadScore("lake", 0));
    }

    @Test
    public void oldScoreKeysMigrateWithoutOverwritingNewScores() {
        // Old capital keys exist only under the old name at level 2, while country level 0 has
        // both an old and a new score.
        prefs().edit().putInt("southamerica_capital_score2", 300).putInt("southamerica_capital_hits2", 3)
                .putInt("southamerica_capital_maxhits2", 14).putBoolean("southamerica_capital_master2", true)
                .putInt("southamerica_country_score0", 200).putInt("americas_country_score0", 250)
                .commit();
        // Only the capital entry migrates, so the count is 1; the old country key is left in place
        // because americas_country_score0 already exists.
        assertEquals(1, GlobalGameUtils.migrateOldPrefs());
        assertEquals(300, GlobalGameUtils.loadScore("americas_capital", 2));
        assertEquals("3 of 14", GlobalGameUtils.loadHitsString("americas_capital", 2));
        assertTrue(GlobalGameUtils.isChallangeMastered("americas_capital", 2));
        assertFalse(prefs().contains("southamerica_capital_score2"));
        assertEquals(250, GlobalGameUtils.loadScore("americas_country", 0));
        assertEquals(200, GlobalGameUtils.loadScore("southamerica_country", 0));
        // A second run finds nothing left to move.
        assertEquals(0, GlobalGameUtils.migrateOldPrefs());
    }

    @Test
    public void distancesShowInTheChosenUnit() {
        // Distances are truncated, not rounded: 2500 m shows as 2 km and 999 m as 0 km.
        assertEquals("2 km", GlobalGameUtils.createDistanceString(2500));
        assertEquals("0 km", GlobalGameUtils.createDistanceString(999));
        // The toggle returns the new state, where false means miles; 500000 m comes out as 310
        // miles, since the value is truncated.
        assertFalse(GlobalGameUtils.toogleUnitKm());
        assertEquals("1 miles", GlobalGameUtils.createDistanceString(2500));
        assertEquals("310 miles", GlobalGameUtils.createDistanceString(500000));
        assertTrue(GlobalGameUtils.toogleUnitKm());
    }

    @Test
    public void theLanguageFallsBackToTheDevicesWhenSupported() {
        // German is supported and is used as it stands; Italian is not, so the language falls back
        // to English until an explicit setting overrides the device locale.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("de", GlobalGameUtils.getInGameLanguageCode());
        Locale.setDefault(Locale.ITALY);
        assertEquals("en", GlobalGameUtils.getInGameLanguageCode());
        GlobalGameUtils.setInGameLanguageCode("sv");
        assertEquals("sv", GlobalGameUtils.getInGameLanguageCode());
        assertEquals("SVENSKA (BETA)", GlobalGameUtils.getInGameLanguageName("sv"));
        assertEquals("DEUTSCH", GlobalGameUtils.getInGameLanguageName("de"));
        assertEquals("ENGLISH", GlobalGameUtils.getInGameLanguageName("it"));
        assertEquals(Arrays.asList("ENGLISH", "DEUTSCH", "ESPAÑOL (BETA)", "FRANÇAIS (BETA)", "SVENSKA (BETA)"),
                Arrays.asList(GlobalGameUtils.getInGameLanguageNames()));
    }

    @Test
    public void everyTenthFinishedGameAsksForAReview() {
        for (int game = 1; game <= 30; game++) {
            // Over 30 finished games, only games 10, 20 and 30 return true.
            assertEquals(game % 10 == 0, GlobalGameUtils.shouldShowReviewDialog());
        }
    }

    @Test
    public void levelsAndMapTypeAreRemembered() {
        // Levels are stored per game type, so saving hard for PINPOINT leaves TIMEATTACK at easy.
        assertEquals(GlobalGameUtils.LEVEL_EASY, GlobalGameUtils.loadSelectedLevel(GlobalGameUtils.GameType.PINPOINT));
        GlobalGameUtils.saveSelectedLevel(GlobalGameUtils.GameType.PINPOINT, GlobalGameUtils.LEVEL_HARD);
        assertEquals(GlobalGameUtils.LEVEL_HARD, GlobalGameUtils.loadSelectedLevel(GlobalGameUtils.GameType.PINPOINT));
        assertEquals(GlobalGameUtils.LEVEL_EASY, GlobalGameUtils.loadSelectedLevel(GlobalGameUtils.GameType.TIMEATTACK));
        // Each switch returns the new map type code, so two switches end where they started.
        assertEquals("p", GlobalGameUtils.switchMapType());
        assertEquals("z", GlobalGameUtils.switchMapType());
        assertFalse(GlobalGameUtils.isFullVersionFeaturesLocked());
    }
}
