/*
 * Static helpers that act as the player in the Robolectric tests. start and follow build
 * activities and idle the main looper so posted work has run before assertions; dialog, press and
 * dialogWindow always act on the latest dialog, and settingsPopup on the latest popup window.
 * click and find locate views by their exact text, tapSpot turns map spots into view pixels, draws
 * the map and sends a down and up touch, and signIn, signOut and logged cover Play Games sign-in
 * and the log lines its calls leave. Because the latest dialog and popup are shared state, each
 * helper acts on whatever was shown most recently.
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.TileMath;
import com.talreren.mapmastercommon.utils.TilePoint;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * What a player does in the tests: start screens, press buttons and dialog buttons, tap the map.
 */
public final class Ui {

    static void idle() {
        // Runs every task already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup takes the activity through create, start and resume; intent may be null.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** Starts the activity that the given one started last, asserting its class. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return followControlled(from, expected).get();
    }

    /** As follow, keeping the controller that pauses and resumes it, as a player leaving it. */
    static <T extends Activity> ActivityController<T> followControlled(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        // Class names are compared, e.g. a pinpoint select screen starting a time attack game
        // fails here.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller;
    }

    static AlertDialog dialog() {
        idle();
        // The cast throws if the latest dialog is not an AlertDialog; dialogWindow serves other
        // kinds.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on screen, such as AlertDialog.BUTTON_POSITIVE. */
    static void press(int which) {
        // getButton gives null for a button the dialog lacks, and the click then throws.
        dialog().getButton(which).performClick();
        idle();
    }

    /** The places of the given categories in a places file, by name. */
    static Map<String, Spot> places(BaseMapActivity activity, int data, String... categories) {
        // Spots are keyed by name, so a later spot with the same name replaces an earlier one.
        Map<String, Spot> places = new HashMap<String, Spot>();
        for (Spot spot : activity.getAppSpotGenerator().generateSpotsListForMultipleSpotType(
                activity.getResources().getXml(data), Arrays.asList(categories))) {
            places.put(spot.getName(), spot);
        }
        return places;
    }

    static String text(View root, int id) {
        // The cast and lookup fail if the id is absent or not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The window of the dialog on screen, whatever its kind. */
    static View dialogWindow() {
        idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Clicks the view that shows the given text, as a player taps a labelled button: the first
     * clickable view that holds the text, or the text's row in a list.
     */
    static void click(View root, String label) {
        // find returns the first match depth first, so the label must be unique enough on the
        // screen.
        View view = find(root, label);
        assertNotNull("no view says " + label, view);
        // List rows are usually not clickable, so the climb also stops at a direct child of an
        // AdapterView and clicks the row through the list with its position.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        }
        idle();
    }

    static View find(View view, String label) {
        // contentEquals needs the whole text to match exactly, case included.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View settingsPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A dismissed popup gives null, which tests assert after closing actions.
        return popup.isShowing() ? popup.getContentView() : null;
    }

    static int imageResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The first pixel of the bitmap an ImageView shows, which tells the flag placeholders apart. */
    static int shownColour(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    /** The zoom level that the indicators named prefix + "_zoomlevel_" + level show as active. */
    static int zoomLevel(Activity activity, String prefix) {
        // Indicator ids are prefix + "_zoomlevel_" + level, e.g. "time_attack_zoomlevel_3"; levels
        // 2 to 6 are checked and the first active one is returned.
        for (int level = 2; level <= 6; level++) {
            int id = activity.getResources().getIdentifier(prefix + "_zoomlevel_" + level, "id",
                    activity.getPackageName());
            if (imageResource((ImageView) activity.findViewById(id)) == R.drawable.mm_zoom_level_active) {
                return level;
            }
        }
        throw new AssertionError("no zoom level is active");
    }

    /** Draws the view, as the screen would, so a map view knows the spots on its tiles. */
    static void draw(View view) {
        // The bitmap is the view's size, so the view must be laid out with a nonzero width and
        // height or createBitmap throws.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    /** Touches the window at the screen position of the given point of a view, as a finger does. */
    static void touch(View view, int action, float x, float y) {
        int[] origin = new int[2];
        // The event is dispatched to the root view, so the view's point is shifted by the view's
        // position on screen.
        view.getLocationOnScreen(origin);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, origin[0] + x,
                origin[1] + y, 0));
    }

    /** A two-finger event whose fingers stand spread pixels apart. */
    public static MotionEvent twoFingers(int action, float spread) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            places[i] = new MotionEvent.PointerCoords();
            // The fingers stand at (100, 100) and (100 + spread, 100), e.g. 100 and 150 for a
            // spread of 50.
            places[i].x = 100 + i * spread;
            places[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        // Two pointers with metaState, buttonState, device, edge flags, source and flags all 0 and
        // precision 1 on both axes.
        return MotionEvent.obtain(now, now, action, 2, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void tap(View view, float x, float y) {
        // Down then up at the same point with no move between them, so it is a tap, not a drag.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /**
     * Taps a spot on a map view whose centre shows the given centre spot at the given zoom,
     * after the view has been zoomed out the given number of times from startZoom.
     */
    static void tapSpot(View map, Spot centre, int startZoom, int zoomOuts, Spot spot) {
        // Each zoom-out halves tile coordinates, so the centre's position at startZoom is shifted
        // right once per zoom-out to get its position at the shown zoom.
        int zoom = startZoom - zoomOuts;
        TilePoint start = TileMath.spotToTile(centre, startZoom);
        int centreX = start.getTileX() >> zoomOuts;
        int centreY = start.getTileY() >> zoomOuts;
        // The spot's tile position at the shown zoom, used directly as pixels: e.g. centre x 512
        // at zoom 2 and one zoom-out gives 256, so a spot at x 300 on zoom 1 is tapped 44 px right
        // of the view's middle.
        TilePoint point = TileMath.spotToTile(spot, zoom);
        // The map is drawn first so it knows the spots on its tiles before the tap.
        draw(map);
        tap(map, point.getTileX() - centreX + map.getWidth() / 2,
                point.getTileY() - centreY + map.getHeight() / 2);
    }

    /** Signs in from the main menu's first-start prompt; returns the menu, to sign out from. */
    static GameStartActivity signIn() {
        GameStartActivity menu = start(GameStartActivity.class, null);
        // Accepting the first-start prompt starts the sign-in screen for a result, which comes
        // back OK with an account name.
        press(AlertDialog.BUTTON_POSITIVE);
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, "player"));
        return menu;
    }

    static void signOut(GameStartActivity menu) {
        click(menu.getWindow().getDecorView(), "Settings");
        // The settings popup opened by the first click holds the "Sign out" row.
        click(settingsPopup(), "Sign out");
    }

    /** Whether the app logged this message, as the Play Games stand-in logs each call. */
    static boolean logged(String message) {
        // Any log line of any tag counts, but only on an exact, whole-message match.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    private Ui() {
    }
}
