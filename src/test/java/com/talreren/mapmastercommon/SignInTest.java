/*
 * Drives sign-in from the main menu: declining the first-start prompt, a cancelled sign-in started
 * from achievements, a successful one from the sign-in button, the achievements and leaderboards
 * screens, sign-out from settings, and leaving the menu. The sign-in row's visibility follows the
 * signed-in state, and a new menu instance reads that state too. The menu's controller is kept so
 * it can be paused and stopped at the end.
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.talreren.mapmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 2: sign in from the main menu, the achievements and leaderboards screens, sign out, then
 * leave the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInOpensTheGameScreensAndSignOutEndsIt() {
        ActivityController<GameStartActivity> menuScreen =
                Robolectric.buildActivity(GameStartActivity.class).setup();
        GameStartActivity menu = menuScreen.get();
        // Declines the first-start prompt, so no sign-in starts yet.
        Ui.press(AlertDialog.BUTTON_NEGATIVE);
        View signInRow = menu.findViewById(R.id.sign_in_layout);

        // Achievements while signed out shows a dialog whose positive button starts the sign-in
        // screen for a result.
        menu.findViewById(R.id.button_achievements).performClick();
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult signInScreen = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signInScreen.intent.getAction());
        // A cancelled sign-in leaves the sign-in row visible.
        shadowOf(menu).receiveResult(signInScreen.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, signInRow.getVisibility());

        menu.findViewById(R.id.sign_in_button).performClick();
        signInScreen = shadowOf(menu).getNextStartedActivityForResult();
        // An OK result carrying an account name signs in and hides the row.
        shadowOf(menu).receiveResult(signInScreen.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, "player@example.com"));
        assertEquals(View.GONE, signInRow.getVisibility());

        menu.findViewById(R.id.button_achievements).performClick();
        // Idling lets the achievements request finish and its screen start.
        Ui.idle();
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS,
                shadowOf(menu).getNextStartedActivity().getAction());
        PinPointSelectsActivity challenges = Ui.start(PinPointSelectsActivity.class, null);
        Ui.click(challenges.getWindow().getDecorView(), "Leaderboards");
        assertEquals(Games.ACTION_SHOW_LEADERBOARDS,
                shadowOf(challenges).getNextStartedActivity().getAction());
        // A fresh menu sees the player signed in and hides the row.
        GameStartActivity nextStart = Ui.start(GameStartActivity.class, null);
        assertEquals(View.GONE, nextStart.findViewById(R.id.sign_in_layout).getVisibility());

        Ui.click(menu.getWindow().getDecorView(), "Settings");
        // Signing out clears the last account, shows the row again and closes the popup.
        Ui.click(Ui.settingsPopup(), "Sign out");
        assertNull(GoogleSignIn.getLastSignedInAccount(menu));
        assertEquals(View.VISIBLE, signInRow.getVisibility());
        assertNull(Ui.settingsPopup());

        // The menu is paused and stopped after "Pinpoint" opens the select screen; leaving it
        // keeps the player signed out.
        Ui.click(menu.getWindow().getDecorView(), "Pinpoint");
        menuScreen.pause();
        Ui.follow(menu, PinPointSelectsActivity.class);
        menuScreen.stop();
        assertNull(GoogleSignIn.getLastSignedInAccount(menu));
    }
}
