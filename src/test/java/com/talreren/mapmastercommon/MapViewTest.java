/*
 * Robolectric tests of the pinpoint game screen. The first drives the zoom buttons, a double tap,
 * a one-finger drag, a two-finger pinch and the map type button, and checks the zoom level,
 * longitude and map type after each. The second uses an ActivityController to pause and resume the
 * game, waits in real time for the times up dialog, and then confirms the quit dialog that the
 * back key opens. Both start the europe_capital challenge through challenge().
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.views.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Job 12: the map's zoom buttons, double tap, drag, pinch and map type, and the game dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    /**
     * Builds the setup bundle the game reads, with the challenge fixed to europe_capital and only
     * the level varying.
     */
    private static Intent challenge(int level) {
        Bundle setup = new Bundle();
        setup.putString(GlobalGameUtils.GAME_KEY, "europe_capital");
        setup.putInt(GlobalGameUtils.LEVEL_KEY, level);
        return new Intent().putExtra(GlobalGameUtils.GAME_SETUP_EXTRA, setup);
    }

    @Test
    public void zoomDragPinchAndMapTypeMoveTheMap() {
        PinPointGamePlayActivity game = Ui.start(PinPointGamePlayActivity.class, challenge(0));
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        GameView map = game.findViewById(R.id.gameview_gameview);
        int zoom = Ui.zoomLevel(game, "gameview");
        Ui.click(game.getWindow().getDecorView(), "+");
        assertEquals(zoom + 1, Ui.zoomLevel(game, "gameview"));
        // The target's flag leaves the info panel with the pin and comes back with the next target.
        for (int button : new int[] { R.id.gameview_move_made_button, R.id.game_view_player_result_viewed_button }) {
            // The main looper is idled 100 ms after each button so that posted work runs before
            // the zoom is checked.
            game.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(zoom + 1, Ui.zoomLevel(game, "gameview"));
        }
        assertEquals(View.VISIBLE, game.findViewById(R.id.gamview_flag_icon).getVisibility());
        Ui.click(game.getWindow().getDecorView(), "-");
        assertEquals(zoom, Ui.zoomLevel(game, "gameview"));

        int x = map.getWidth() / 2;
        int y = map.getHeight() / 2;
        // Two taps at the same point with 100 ms of idle between them count as a double tap, which
        // zooms in one level.
        Ui.tap(map, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Ui.tap(map, x, y);
        assertEquals(zoom + 1, Ui.zoomLevel(game, "gameview"));

        double longitude = map.getMove().getLongitude();
        // Dragging 100 px to the left must increase the longitude, so the map moves east.
        Ui.touch(map, MotionEvent.ACTION_DOWN, x + 100, y);
        Ui.touch(map, MotionEvent.ACTION_MOVE, x, y);
        assertTrue(map.getMove().getLongitude() > longitude);

        // The pointer index 1 is packed into the action bits for the second finger. The value
        // passed grows from 100 to 220 between the two events, and the test expects one more zoom
        // level.
        map.dispatchTouchEvent(Ui.twoFingers(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        map.dispatchTouchEvent(Ui.twoFingers(MotionEvent.ACTION_MOVE, 220));
        assertEquals(zoom + 2, Ui.zoomLevel(game, "gameview"));

        // The physical map type is the starting type, and the "Map" button switches it to
        // political.
        assertEquals(GlobalGameUtils.MAP_TYPE_PHYSICAL, GlobalGameUtils.getMapType());
        Ui.click(game.getWindow().getDecorView(), "Map");
        assertEquals(GlobalGameUtils.MAP_TYPE_POLITICAL, GlobalGameUtils.getMapType());
    }

    @Test
    public void pauseTimesUpAndQuitDialogsRunTheGame() throws Exception {
        ActivityController<PinPointGamePlayActivity> controller = Robolectric
                .buildActivity(PinPointGamePlayActivity.class, challenge(2)).setup();
        PinPointGamePlayActivity game = controller.get();
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        // A pause and resume while playing must bring up the paused dialog.
        controller.pause().resume();
        assertEquals(game.getString(R.string.game_paused),
                Ui.text(Ui.dialog().getWindow().getDecorView(), R.id.dialog_title_only_title));
        Ui.press(AlertDialog.BUTTON_POSITIVE);

        String title = null;
        // The dialog is polled every 500 ms up to 60 times, about 30 s, and the loop stops as soon
        // as the times up title appears.
        for (int waited = 0; waited < 60 && !game.getString(R.string.times_up).equals(title); waited++) {
            Thread.sleep(500);
            title = Ui.text(Ui.dialog().getWindow().getDecorView(), R.id.dialog_title_only_title);
        }
        assertEquals(game.getString(R.string.times_up), title);
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        // After times up, the result button is shown and the helper text starts with the distance
        // to the target.
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_view_player_result_viewed_button).getVisibility());
        assertTrue(Ui.text(game.findViewById(android.R.id.content), R.id.gameview_target_textview_helper)
                .startsWith(game.getString(R.string.distance_to_target)));

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(game.getString(R.string.quit),
                Ui.text(Ui.dialog().getWindow().getDecorView(), R.id.dialog_title_only_title));
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        // Confirming quit finishes the activity with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(game).getResultCode());
    }
}
