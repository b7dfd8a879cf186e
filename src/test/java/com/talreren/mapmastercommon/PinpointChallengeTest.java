/*
 * Plays the medium Europe capitals challenge from its select screen to the end with every pin set
 * exactly on its target, then checks the game-over dialog, the saved score, the logged leaderboard
 * and achievement calls, the mastered icon and the stats dialog. hitTarget and playEveryTarget
 * read the target name from the screen and look up its spot, so other tests reuse them. Order
 * matters: the select screen only changes its icon after it receives the game's result and
 * onResume runs, and confirming the stats dialog clears the saved score and puts the plain icon
 * back.
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.views.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Job 5: a pinpoint challenge played to its end, its score, mastery and stats.
 */
@RunWith(RobolectricTestRunner.class)
public class PinpointChallengeTest {

    /** Places the pin on the target shown, pins it and goes on to the next target. */
    static void hitTarget(PinPointGamePlayActivity game, Map<String, Spot> places) {
        // The target's on-screen name must match a place name in the file exactly; an unknown name
        // gives a null spot.
        Spot spot = places.get(Ui.text(game.findViewById(android.R.id.content), R.id.gameview_target_textview));
        ((GameView) game.findViewById(R.id.gameview_gameview)).setupPinAtSpot(spot);
        // Confirming the move and then dismissing the result panel moves the game on; Ui.idle lets
        // the next target show before the next read.
        game.findViewById(R.id.gameview_move_made_button).performClick();
        game.findViewById(R.id.game_view_player_result_viewed_button).performClick();
        Ui.idle();
    }

    /** Plays every target of the running challenge, placing the pin on each. */
    static void playEveryTarget(PinPointGamePlayActivity game, String category) {
        // The category's size is the number of targets, e.g. 14 for europe_capital, as the hit
        // count checks.
        Map<String, Spot> places = Ui.places(game, R.xml.pinpointplaces, category);
        // Closes the dialog shown when the challenge starts.
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        for (int target = 1; target <= places.size(); target++) {
            // The counter reads "k / n", e.g. "3 / 14" before the third target.
            assertEquals(target + " / " + places.size(), Ui.text(game.findViewById(android.R.id.content),
                    R.id.gameview_round_text));
            hitTarget(game, places);
        }
    }

    @Test
    public void playingEveryPlaceMastersTheChallenge() {
        // Signing in first makes the game's leaderboard and achievement calls appear in the log;
        // the menu is kept to sign out from.
        GameStartActivity menu = Ui.signIn();
        PinPointSelectsActivity select = Ui.start(PinPointSelectsActivity.class, null);
        select.findViewById(R.id.pinpoint_medium_level_title).performClick();
        ImageView europeIcon = select.findViewById(R.id.EuropeChallengeIcon);
        // Before the challenge is mastered the Europe icon uses mm_europe_1.
        assertEquals(R.drawable.mm_europe_1, Ui.imageResource(europeIcon));
        select.findViewById(R.id.ButtonMasterEurope).performClick();
        // peek leaves the intent queued for Ui.follow and keeps it to hand the result back to the
        // select screen later.
        Intent challenge = shadowOf(select).peekNextStartedActivity();
        PinPointGamePlayActivity game = Ui.follow(select, PinPointGamePlayActivity.class);
        assertEquals("X 6", Ui.text(Ui.dialog().getWindow().getDecorView(), R.id.nr_of_pins_text));

        playEveryTarget(game, "europe_capital");

        // After the last target the latest dialog is the game-over dialog, with the mastery and
        // high score rows shown.
        View gameOver = Ui.dialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, gameOver.findViewById(R.id.gameover_mapmaster_layout).getVisibility());
        assertEquals(View.VISIBLE, gameOver.findViewById(R.id.gameover_highscore_layout).getVisibility());
        assertEquals("Hits: 14", Ui.text(gameOver, R.id.gameover_hits_text));
        int score = GlobalGameUtils.loadScore("europe_capital", 1);
        // The score must average more than 350 points per hit: above 4900 for 14 hits.
        assertTrue(score > 14 * 350);
        assertEquals("Score: " + score, Ui.text(gameOver, R.id.gameover_score_text));
        // The score sent to the leaderboard is the same one saved and shown.
        assertTrue(Ui.logged("leaderboard leaderboard_capitals_europe_medium score " + score));
        assertTrue(Ui.logged("achievement unlocked: achievement_pinpoint_master_medium"));
        assertTrue(Ui.logged("achievement unlocked: achievement_top_results_in_a_row"));
        Ui.signOut(menu);
        // Closing the game-over dialog sets result code 75 and finishes the game.
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(75, shadowOf(game).getResultCode());
        assertTrue(game.isFinishing());

        // The result is handed back by hand with the peeked intent, and onResume is called so the
        // select screen redraws its icons.
        shadowOf(select).receiveResult(challenge, 75, null);
        select.onResume();
        assertEquals(R.drawable.mm_europe_1_m, Ui.imageResource(europeIcon));
        // The stats list is laid out so its rows exist, then shows all 14 capitals hit.
        Ui.click(select.getWindow().getDecorView(), "Capitals stats");
        View stats = Ui.dialog().findViewById(R.id.default_list_layout);
        stats.measure(0, 0);
        stats.layout(0, 0, 320, 1000);
        assertEquals("Hits: 14 of 14", Ui.text(stats, R.id.stats_hits_text));
        // Confirming the stats dialog resets the saved score to 0 and the icon to the unmastered
        // one.
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, GlobalGameUtils.loadScore("europe_capital", 1));
        assertEquals(R.drawable.mm_europe_1, Ui.imageResource(europeIcon));
    }
}
