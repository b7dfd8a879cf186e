/*
 * Finishes games from the pinpoint, time attack and flags select screens in turn by handing each
 * started intent straight back with a result, then checks when "review flow launched" is logged.
 * The loop returns 75 nine times and 0 once, so after ten rounds only nine games count and no
 * review has started; the one more game from the pinpoint screen is the tenth counted and launches
 * it. Since the screens rotate, the count is shared across all three select screens rather than
 * kept per screen.
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talreren.mapmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 11: every tenth finished game starts the review flow; the others go to the interstitial,
 * which this full version never shows, and a quit game counts for nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Test
    public void theTenthFinishedGameLaunchesTheReviewFlow() {
        // All three screens are StatsActivity, so they share the result handling under test.
        StatsActivity[] screens = { Ui.start(PinPointSelectsActivity.class, null),
                Ui.start(TimeAttackSelectActivity.class, null), Ui.start(FlagsSelectActivity.class, null) };
        int[] games = { R.id.ButtonMasterEurope, R.id.ButtonTimeAttackLakes, R.id.ButtonFlagsWorld };
        for (int finished = 0; finished < 10; finished++) {
            assertFalse(Ui.logged("review flow launched"));
            // finished % 3 rotates pinpoint, time attack, flags, pinpoint, and so on.
            StatsActivity screen = screens[finished % 3];
            screen.findViewById(games[finished % 3]).performClick();
            // The game activity is never built; its intent comes back at once with 75, or with 0
            // on the fifth round (finished == 4), a quit game that must not count.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(),
                    finished == 4 ? 0 : 75, null);
        }
        // Ten results returned, but only nine with 75, so the review flow must not have started
        // yet.
        assertFalse(Ui.logged("review flow launched"));
        // The tenth result of 75 comes from the pinpoint screen.
        screens[0].findViewById(games[0]).performClick();
        shadowOf(screens[0]).receiveResult(shadowOf(screens[0]).getNextStartedActivity(), 75, null);
        assertTrue(Ui.logged("review flow launched"));
    }
}
