/*
 * Plays the Europe countries time attack from its select screen, tapping each of ten targets at
 * its exact map position and pinning it, then checks the first score's time bonus, the game-over
 * dialog, the saved score and the mastered icon. A second test pauses and resumes the game after
 * 1.5 s of real time and checks the score info of the first pin. zoomOutFully and hitTarget are
 * reused by the multiplayer and study mode tests.
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.SpotLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * Job 6: a time attack game: tap the place, pin it, the time bonus, game over.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeAttackTest {

    /** Zooms the map out to the whole world, as a player presses the zoom-out button. */
    static void zoomOutFully(BaseMapActivity game, String indicators) {
        // Each click on the "-" label lowers the active indicator by one level until
        // GlobalGameUtils.ZOOMLEVEL_MIN is reached.
        while (Ui.zoomLevel(game, indicators) > GlobalGameUtils.ZOOMLEVEL_MIN) {
            Ui.click(game.getWindow().getDecorView(), "-");
        }
    }

    /** Taps the target shown, pins it and goes on to the next round. */
    static void hitTarget(TimeAttackGamePlayActivity game, Map<String, Spot> places, Spot centre) {
        View screen = game.findViewById(android.R.id.content);
        // The target's name on screen keys the places map.
        Spot target = places.get(Ui.text(screen, R.id.time_attack_target_textview));
        // The map is assumed fully zoomed out: zoom 2 and no zoom-outs from the centre spot.
        Ui.tapSpot(game.findViewById(R.id.time_attack_gameview), centre, 2, 0, target);
        game.findViewById(R.id.time_attack_pin_button).performClick();
        assertTrue(Ui.text(screen, R.id.time_attack_textview_score_info).endsWith(" points"));
        game.findViewById(R.id.time_attack_next_button).performClick();
    }

    @Test
    public void pinningEveryTargetInTimeEndsTheGameWithTheBonus() {
        TimeAttackSelectActivity select = Ui.start(TimeAttackSelectActivity.class, null);
        select.findViewById(R.id.ButtonTimeAttackEuropeCountry).performClick();
        // peek leaves the intent for follow and keeps it to hand the result back later.
        Intent started = shadowOf(select).peekNextStartedActivity();
        TimeAttackGamePlayActivity game = Ui.follow(select, TimeAttackGamePlayActivity.class);
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        zoomOutFully(game, "time_attack");
        Map<String, Spot> places = Ui.places(game, R.xml.timeattackplaces, "europe_country");
        // The category's own centre, the spot the map starts on.
        Spot centre = SpotLocator.spotLocationFor("europe_country");

        View screen = game.findViewById(android.R.id.content);
        Spot target = places.get(Ui.text(screen, R.id.time_attack_target_textview));
        Ui.tapSpot(game.findViewById(R.id.time_attack_gameview), centre, 2, 0, target);
        assertEquals(View.VISIBLE, game.findViewById(R.id.time_attack_pin_button).getVisibility());
        game.findViewById(R.id.time_attack_pin_button).performClick();
        int firstScore = Integer.parseInt(Ui.text(screen, R.id.time_attack_score_text));
        // A hit straight after the start must score more than 1900 including the time left.
        assertTrue("bonus for the time left: " + firstScore, firstScore > 1900);
        assertEquals(View.VISIBLE, game.findViewById(R.id.time_attack_next_button).getVisibility());
        game.findViewById(R.id.time_attack_next_button).performClick();
        // Rounds 2 to 10 finish the ten targets.
        for (int round = 2; round <= 10; round++) {
            assertEquals(round + " / 10", Ui.text(screen, R.id.time_attack_round_text));
            hitTarget(game, places, centre);
        }

        View gameOver = Ui.dialog().getWindow().getDecorView();
        assertEquals("Hits: 10", Ui.text(gameOver, R.id.gameover_hits_text));
        assertEquals(View.VISIBLE, gameOver.findViewById(R.id.gameover_mapmaster_layout).getVisibility());
        // The saved score must average above 1900 per hit: over 19000 for ten.
        assertTrue(GlobalGameUtils.loadScore("europe_country", 0) > 10 * 1900);
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(75, shadowOf(game).getResultCode());
        shadowOf(select).receiveResult(started, 75, null);
        // The select screen only shows the mastered icon mm_europe_0_m after it gets result 75 and
        // onResume runs.
        select.onResume();
        assertEquals(R.drawable.mm_europe_0_m, Ui.imageResource(
                select.findViewById(R.id.ButtonTimeAttackEuropeCountryIcon)));
    }

    @Test
    public void aPauseKeepsTheTimeUsedBeforeIt() throws Exception {
        TimeAttackSelectActivity select = Ui.start(TimeAttackSelectActivity.class, null);
        select.findViewById(R.id.ButtonTimeAttackEuropeCountry).performClick();
        ActivityController<TimeAttackGamePlayActivity> controller = Ui.followControlled(select,
                TimeAttackGamePlayActivity.class);
        TimeAttackGamePlayActivity game = controller.get();
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        zoomOutFully(game, "time_attack");
        // 1.5 s of real time passes before the pause; resuming shows a dialog that the next press
        // closes.
        Thread.sleep(1500);
        controller.pause().resume();
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        Map<String, Spot> places = Ui.places(game, R.xml.timeattackplaces, "europe_country");
        View screen = game.findViewById(android.R.id.content);
        Ui.tapSpot(game.findViewById(R.id.time_attack_gameview), SpotLocator.spotLocationFor("europe_country"), 2, 0,
                places.get(Ui.text(screen, R.id.time_attack_target_textview)));
        game.findViewById(R.id.time_attack_pin_button).performClick();
        String info = Ui.text(screen, R.id.time_attack_textview_score_info);
        // The info must start with one or two digits, the first not zero, then a dot: "1.5 s"
        // matches, "0.4" or "100." do not.
        assertTrue(info, info.matches("[1-9][0-9]?\\..*"));
    }
}
