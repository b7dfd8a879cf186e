/*
 * Resolves the launcher activity from the app's manifest, starts it, and checks it is a
 * GameStartActivity whose application is a GlobalGameUtilsConfig, that its screen shows "Pinpoint"
 * and "Sign in", and that it asks to sign in. After the prompt is declined, a second start shows
 * no new dialog.
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talreren.mapmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 1, and the README's start command: the manifest's launcher comes up with the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheMainMenuAndAsksToSignInOnlyOnTheFirstStart() throws Exception {
        // setPackage limits resolution to this app's own launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0);
        // asSubclass throws if the launcher activity is not a GameStartActivity.
        Class<? extends GameStartActivity> activityClass = Class.forName(info.activityInfo.name)
                .asSubclass(GameStartActivity.class);

        GameStartActivity menu = Ui.start(activityClass, launcher);
        assertTrue(menu.getApplication() instanceof GlobalGameUtilsConfig);
        // Every text on the menu in view order, each followed by " | ".
        String shown = texts(menu.findViewById(R.id.game_start_background));
        System.out.println("Main menu on screen: " + shown);
        assertTrue(shown.contains("Pinpoint") && shown.contains("Sign in"));
        AlertDialog prompt = Ui.dialog();
        assertEquals(menu.getString(R.string.google_game_info_dialog_text),
                Ui.text(prompt.getWindow().getDecorView(), R.id.dialog_text_content_text));

        // Declining closes the prompt; the next start shows no dialog, so the latest dialog is
        // still the same object.
        Ui.press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        Ui.start(activityClass, launcher);
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    /**
     * A TextView gives its text and " | ", a ViewGroup the texts of its children depth first, and
     * any other view nothing; e.g. a layout with buttons "Pinpoint" and "Sign in" gives "Pinpoint
     * | Sign in | ".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder shown = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown.toString();
    }
}
