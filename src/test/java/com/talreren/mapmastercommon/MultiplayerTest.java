/*
 * Drives local multiplayer through the setup screen and one two-player game in each of the
 * pinpoint and time attack modes. choose and setUp build the shared path: the mode screen starts
 * the local setup, two players and three rounds are picked from list dialogs, a category is
 * ticked, and the game that setup starts is brought up with Ui.follow. finalScores reads the two
 * rows of the closing score dialog, so both games end by matching its "Red: n, Blue: m" text and
 * the result code 75 set when that dialog is closed. The dialogs must come in the order pressed,
 * because Ui.press always acts on the latest one.
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.SpotLocator;
import com.talreren.mapmastercommon.views.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/**
 * Job 8: local multiplayer: the setup screen and a game of two players in each mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {

    /** Opens a row's list of choices and picks one, which the row then shows. */
    private static void choose(View screen, String row, String value) {
        // Ui.click climbs from the label to a clickable ancestor, so clicking a row's title opens
        // that row's choice dialog.
        Ui.click(screen, row);
        // The choices live in the dialog's own window, not the activity's, so the value is looked
        // up in Ui.dialogWindow.
        Ui.click(Ui.dialogWindow(), value);
        // Advancing the looper clock by 100 ms also runs tasks posted with a delay up to that
        // long, which a plain idle would leave waiting, before the summary is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The summary is a sibling of the title, so it is found through the title's parent; the
        // assertion fails if the value clicked is not the one the row now shows.
        assertEquals(value, Ui.text((View) Ui.find(screen, row).getParent(), android.R.id.summary));
    }

    /** Opens the setup of a mode, chooses one category, two players and three rounds, starts. */
    private static <T extends BaseMapActivity> T setUp(int mode, String category, Class<T> game) {
        // mode is the id of a button on the mode screen, such as
        // R.id.button_local_pinpoint_layout.
        MultiplayerSetupStartActivity modes = Ui.start(MultiplayerSetupStartActivity.class, null);
        modes.findViewById(mode).performClick();
        MultiplayerLocalSetupActivity setup = Ui.follow(modes, MultiplayerLocalSetupActivity.class);
        View screen = setup.getWindow().getDecorView();
        // Both values must match list entries exactly, since choose asserts that the summary
        // equals the text clicked.
        choose(screen, "Players", "2");
        choose(screen, "Rounds", "3");
        Ui.click(screen, category);
        Ui.click(screen, "Start game");
        // follow asserts that setup started an activity of class game, so a start that was refused
        // fails here with "nothing was started".
        return Ui.follow(setup, game);
    }

    private static String finalScores() {
        // Ui.dialog idles first, so the dialog read is the one shown after the last turn.
        ListView scores = Ui.dialog().findViewById(R.id.default_list_layout);
        // A ListView in a dialog has no child views until it is laid out, so it is measured and
        // laid out in a 320 by 1000 box; without this getChildAt(0) returns null.
        scores.measure(0, 0);
        scores.layout(0, 0, 320, 1000);
        // The first two rows are joined as "first, second", e.g. "Red: 1200, Blue: 0".
        return Ui.text(scores.getChildAt(0), R.id.gamescore_text) + ", "
                + Ui.text(scores.getChildAt(1), R.id.gamescore_text);
    }

    @Test
    public void pinpointGameOfTwoNeedsACategoryAndEndsWithTheFinalScores() {
        // The first part checks the guard: with no category chosen, "Start game" shows the places
        // error toast and starts no activity.
        MultiplayerSetupStartActivity modes = Ui.start(MultiplayerSetupStartActivity.class, null);
        modes.findViewById(R.id.button_local_pinpoint_layout).performClick();
        MultiplayerLocalSetupActivity setup = Ui.follow(modes, MultiplayerLocalSetupActivity.class);
        Ui.click(setup.getWindow().getDecorView(), "Start game");
        assertEquals(setup.getString(R.string.error_message_places), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setup).getNextStartedActivity());

        // The second part starts a real game with a category.
        PinPointGamePlayActivity game = setUp(R.id.button_local_pinpoint_layout, "Capitals of Europe",
                PinPointGamePlayActivity.class);
        // Places by name let each pin be set exactly on the spot of the target shown.
        Map<String, Spot> places = Ui.places(game, R.xml.pinpointplaces, "europe_capital");
        View screen = game.findViewById(android.R.id.content);
        GameView map = game.findViewById(R.id.gameview_gameview);
        // Closes the dialog shown when the game starts; each turn then opens with its own dialog,
        // pressed at the top of the inner loop.
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        for (int round = 1; round <= 3; round++) {
            for (int player = 1; player <= 2; player++) {
                Ui.press(AlertDialog.BUTTON_POSITIVE);
                // The round counter is the same for both turns of a round, e.g. "2 / 3" for Red
                // and for Blue in round 2.
                assertEquals(round + " / 3", Ui.text(screen, R.id.gameview_round_text));
                // Only Red sets a pin on the target; Blue confirms without one, which is why Red's
                // final score must be nonzero while Blue's may be any number.
                if (player == 1) {
                    map.setupPinAtSpot(places.get(Ui.text(screen, R.id.gameview_target_textview)));
                }
                game.findViewById(R.id.gameview_move_made_button).performClick();
                game.findViewById(R.id.game_view_player_result_viewed_button).performClick();
            }
            // After both turns a round-results dialog lists one row per player, so its adapter
            // holds 2 entries.
            ListView roundScores = Ui.dialog().findViewById(R.id.default_list_layout);
            assertEquals(2, roundScores.getAdapter().getCount());
            // The neutral button leaves the round results, after which the round-result button on
            // the map must be visible and clicked before the next round.
            Ui.press(AlertDialog.BUTTON_NEUTRAL);
            assertEquals(View.VISIBLE, game.findViewById(R.id.game_view_round_result_viewed_button).getVisibility());
            game.findViewById(R.id.game_view_round_result_viewed_button).performClick();
            // Closes the dialog that follows the round-result button, before the next round's
            // first turn dialog.
            Ui.press(AlertDialog.BUTTON_POSITIVE);
        }
        String scores = finalScores();
        assertTrue(scores, scores.matches("Red: [1-9][0-9]*, Blue: [0-9]+"));
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        // Closing the final score dialog sets the result code to 75.
        assertEquals(75, shadowOf(game).getResultCode());
    }

    @Test
    public void timeAttackGameOfTwoTakesTurnsOverTheSameTargets() throws Exception {
        // Three rounds here means three targets per player, all played in one turn.
        TimeAttackGamePlayActivity game = setUp(R.id.button_local_timeattack_layout, "Countries of Europe",
                TimeAttackGamePlayActivity.class);
        Map<String, Spot> places = Ui.places(game, R.xml.timeattackplaces, "europe_country");
        // This centre is the one every tapSpot in this game takes its offsets from.
        Spot centre = SpotLocator.spotLocationFor(null);
        View screen = game.findViewById(android.R.id.content);
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        // Red's three targets are kept so Blue's turn can be checked to get the same ones in the
        // same order.
        String[] targets = new String[3];
        for (int player = 1; player <= 2; player++) {
            Ui.press(AlertDialog.BUTTON_POSITIVE);
            // The next button stays hidden until a pin is placed.
            assertEquals(View.GONE, game.findViewById(R.id.time_attack_next_button).getVisibility());
            // Each turn starts zoomed in, so the map is zoomed out again per player; the taps
            // below assume zoom 2 with no further zoom-outs.
            TimeAttackTest.zoomOutFully(game, "time_attack");
            for (int round = 0; round < 3; round++) {
                String target = Ui.text(screen, R.id.time_attack_target_textview);
                if (player == 1) {
                    targets[round] = target;
                    TimeAttackTest.hitTarget(game, places, centre);
                } else {
                    // Blue gets Red's targets in the same order, e.g. targets[0] is Blue's first
                    // target too.
                    assertEquals(targets[round], target);
                    // Taps Spain when the target is Finland and Finland otherwise, so the tap is
                    // always on a country other than the target.
                    Ui.tapSpot(game.findViewById(R.id.time_attack_gameview), centre, 2, 0,
                            places.get(target.equals("Finland") ? "Spain" : "Finland"));
                    game.findViewById(R.id.time_attack_pin_button).performClick();
                    // A miss scores "Miss = 0 points".
                    assertEquals("Miss = 0 points", Ui.text(screen, R.id.time_attack_textview_score_info));
                    // The player watches the map move to the missed target before going on.
                    Thread.sleep(500);
                    game.findViewById(R.id.time_attack_next_button).performClick();
                }
            }
        }
        String scores = finalScores();
        // Blue missed all three targets, so Blue's total is exactly 0 while Red's must be at least
        // 1.
        assertTrue(scores, scores.matches("Red: [1-9][0-9]*, Blue: 0"));
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(75, shadowOf(game).getResultCode());
    }
}
