/*
 * Robolectric tests that drive the flag quiz screens. The first starts every quiz from the select
 * screen and checks its intro dialog and setup bundle. It then plays ten rounds of the Americas
 * quiz with exactly one deliberate miss and checks the game over dialog and the stored score. The
 * second checks that time used before a pause still counts after resume. rightFlag finds the
 * answer slot by matching the target flag's pixel colour against the colour each ImageView shows.
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.utils.FlagsUtil;
import com.talreren.mapmastercommon.utils.Spot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * Job 7: the seven flag quizzes, and one played to game over.
 */
@RunWith(RobolectricTestRunner.class)
public class FlagsQuizTest {

    /**
     * The four answer views in slot order; a slot index from rightFlag or from the pick is looked
     * up here.
     */
    private static final int[] FLAGS = { R.id.flags_flag1, R.id.flags_flag2, R.id.flags_flag3, R.id.flags_flag4 };

    /** The slot that shows the target's flag, told apart by the placeholder's colour. */
    private static int rightFlag(FlagsGamePlayActivity game, Spot target) {
        // The same drawable the game would choose is decoded, including the _noname variant when
        // the target has its name on the flag, so the colour matches what is shown. If no slot
        // matches, an AssertionError ends the test.
        int colour = BitmapFactory.decodeResource(game.getResources(),
                FlagsUtil.loadFlagResourceRemoveNameOnFlags(game, target.getName(), target.isNameOnFlag()))
                .getPixel(1, 1);
        for (int slot = 0; slot < FLAGS.length; slot++) {
            if (Ui.shownColour((ImageView) game.findViewById(FLAGS[slot])) == colour) {
                return slot;
            }
        }
        throw new AssertionError("the target's flag is not shown");
    }

    private static int background(View view) {
        // Assumes the game sets a plain ColorDrawable background; any other drawable makes this
        // cast throw.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void everyQuizStartsAndOneIsPlayedToTheEnd() {
        FlagsSelectActivity select = Ui.start(FlagsSelectActivity.class, null);
        int[] buttons = { R.id.ButtonFlagsWorld, R.id.ButtonFlagsEuropeCountry, R.id.ButtonFlagsAsiaCountry,
                R.id.ButtonFlagsAmericasCountry, R.id.ButtonFlagsAfricaCountry, R.id.ButtonFlagsOceaniaCountry,
                R.id.ButtonFlagsUsStates };
        String[] spots = { "flags_world", "europe_country", "asia_country", "americas_country",
                "africa_country", "oceania_country", "us_state" };
        // Each click starts a quiz that Ui.follow picks up. The world quiz must announce 20 flags
        // and the others 10, and the bundle must name the same spots key as the parallel spots
        // array.
        for (int i = 0; i < buttons.length; i++) {
            select.findViewById(buttons[i]).performClick();
            FlagsGamePlayActivity quiz = Ui.follow(select, FlagsGamePlayActivity.class);
            assertEquals("Number of flags:" + (i == 0 ? 20 : 10),
                    Ui.text(Ui.dialog().getWindow().getDecorView(), R.id.flags_targets_nr_of_targets_text));
            Bundle setup = quiz.getIntent().getBundleExtra(GlobalGameUtils.GAME_SETUP_EXTRA);
            assertEquals(spots[i], setup.getString(GlobalGameUtils.GAME_KEY_SPOTS));
        }

        select.findViewById(R.id.ButtonFlagsAmericasCountry).performClick();
        FlagsGamePlayActivity game = Ui.follow(select, FlagsGamePlayActivity.class);
        // Spots are keyed so that the on-screen target text finds the target Spot in each round.
        Map<String, Spot> places = Ui.places(game, R.xml.timeattackplaces, "americas_country");
        // Dismissing the intro dialog starts the first round.
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        View screen = game.findViewById(android.R.id.content);
        int correct = game.getResources().getColor(R.color.mapmaster_correct_flag);
        for (int round = 1; round <= 10; round++) {
            assertEquals(round + " / 10", Ui.text(screen, R.id.flags_round_text));
            int right = rightFlag(game, places.get(Ui.text(screen, R.id.flags_target_textview)));
            // Round 1 deliberately picks the next slot, e.g. right slot 3 gives (3 + 1) % 4 = 0,
            // so exactly one of the ten rounds is a miss.
            int picked = round == 1 ? (right + 1) % 4 : right;
            game.findViewById(FLAGS[picked]).performClick();
            // Whether the pick was right or wrong, the correct slot is highlighted in the correct
            // colour afterwards.
            assertEquals(correct, background(game.findViewById(FLAGS[right])));
            if (round == 1) {
                assertEquals("Miss = 0 points", Ui.text(screen, R.id.flags_textview_score_info));
                assertNotEquals(correct, background(game.findViewById(FLAGS[picked])));
            }
            game.findViewById(R.id.flags_next_button).performClick();
        }

        View gameOver = Ui.dialog().getWindow().getDecorView();
        assertEquals("Hits: 9", Ui.text(gameOver, R.id.gameover_hits_text));
        int score = GlobalGameUtils.loadScore("flags_americas_country", 0);
        // Nine hits must total more than 8100 points, so each hit is worth over 900 on average;
        // the score is read back from the store key the game saved it under, at level 0.
        assertTrue(score > 9 * 900);
        assertEquals("Score: " + score, Ui.text(gameOver, R.id.gameover_score_text));
        assertEquals(View.VISIBLE, gameOver.findViewById(R.id.gameover_mapmaster_layout).getVisibility());
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(75, shadowOf(game).getResultCode());
    }

    @Test
    public void aPauseKeepsTheTimeUsedBeforeIt() throws Exception {
        FlagsSelectActivity select = Ui.start(FlagsSelectActivity.class, null);
        select.findViewById(R.id.ButtonFlagsEuropeCountry).performClick();
        ActivityController<FlagsGamePlayActivity> controller = Ui.followControlled(select,
                FlagsGamePlayActivity.class);
        FlagsGamePlayActivity game = controller.get();
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        // Real time is slept because the check below relies on at least one second having passed
        // before the pause.
        Thread.sleep(1500);
        controller.pause().resume();
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        View screen = game.findViewById(android.R.id.content);
        Spot target = Ui.places(game, R.xml.timeattackplaces, "europe_country")
                .get(Ui.text(screen, R.id.flags_target_textview));
        game.findViewById(FLAGS[rightFlag(game, target)]).performClick();
        String info = Ui.text(screen, R.id.flags_textview_score_info);
        // An optional non-digit label ending in ": " is allowed, then a digit from 1 to 9 and a
        // dot, so the shown time is at least one second and the 1.5 s before the pause was kept.
        assertTrue(info, info.matches("(\\D*: )?[1-9]\\..*"));
    }
}
