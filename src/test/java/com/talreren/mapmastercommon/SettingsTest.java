/*
 * Opens the settings popup from the time attack select screen and changes units, sound and place
 * language, checking each change when the popup is reopened and in games started afterwards; "How
 * to play" starts a web page screen. The settings persist across activities in the test, so the
 * steps depend on their order: miles is chosen before the pinpoint game reports its target zone,
 * and Spanish before the time attack and pinpoint games localise names.
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.utils.Spot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Job 4: the settings popup: units, sound, language for places, how to play.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Clicks the screen's "Settings" label and returns the popup's content, or null if the popup
     * is not showing.
     */
    private View openSettings(BaseMapActivity activity) {
        Ui.click(activity.getWindow().getDecorView(), "Settings");
        return Ui.settingsPopup();
    }

    @Test
    public void eachRowChangesItsSetting() {
        TimeAttackSelectActivity screen = Ui.start(TimeAttackSelectActivity.class, null);
        View settings = openSettings(screen);
        // Kilometres are the default, and the sign-out row is hidden because this test never signs
        // in.
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonKm)).isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.settings_sign_out_layout).getVisibility());
        settings.findViewById(R.id.radioButtonMiles).performClick();
        // Choosing a unit closes the popup.
        assertNull(Ui.settingsPopup());
        Bundle challenge = new Bundle();
        challenge.putString(GlobalGameUtils.GAME_KEY, "europe_capital");
        // A game started with only GAME_KEY in its setup bundle; its first dialog states the
        // target zone diameter in miles.
        Ui.start(PinPointGamePlayActivity.class, new Intent().putExtra(GlobalGameUtils.GAME_SETUP_EXTRA, challenge));
        assertEquals(screen.getString(R.string.info_target_diameter) + " 372 miles",
                Ui.text(Ui.dialog().getWindow().getDecorView(), R.id.target_zone_diameter_text));
        // Reopening the popup shows the unit kept.
        assertTrue(((RadioButton) openSettings(screen).findViewById(R.id.radioButtonMiles)).isChecked());

        // The popup reopened just above is still showing, so it is used directly.
        Ui.settingsPopup().findViewById(R.id.radioButtonSoundOff).performClick();
        assertFalse(GlobalGameUtils.getSoundEnabled());
        assertTrue(((RadioButton) openSettings(screen).findViewById(R.id.radioButtonSoundOff)).isChecked());

        // The language row opens a list dialog of languages.
        Ui.settingsPopup().findViewById(R.id.textViewsLanguageSelected).performClick();
        AlertDialog languages = Ui.dialog();
        ListView choices = languages.getListView();
        // Picks the third row (position 2), then the positive button confirms it, and the language
        // code becomes "es".
        choices.performItemClick(null, 2, 2);
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("es", GlobalGameUtils.getInGameLanguageCode());
        // The row names the chosen language as the popup shows it.
        assertEquals("ESPAÑOL (BETA)", Ui.text(openSettings(screen), R.id.textViewsLanguageSelected));
        Ui.click(Ui.settingsPopup(), "Close");

        // This bundle is reused below; putString replaces GAME_KEY for the pinpoint game.
        Bundle game = new Bundle();
        game.putString(GlobalGameUtils.GAME_KEY, "europe_country");
        TimeAttackGamePlayActivity timeAttack = Ui.start(TimeAttackGamePlayActivity.class,
                new Intent().putExtra(GlobalGameUtils.GAME_SETUP_EXTRA, game));
        // Time attack place names come out in Spanish, e.g. "Germany" as "Alemania".
        assertEquals("Alemania", timeAttack.localizePlaceName("Germany"));

        // A pinpoint challenge names the capitals' countries in the chosen language, marked BETA.
        game.putString(GlobalGameUtils.GAME_KEY, "americas_capital");
        PinPointGamePlayActivity pinpoint = Ui.start(PinPointGamePlayActivity.class,
                new Intent().putExtra(GlobalGameUtils.GAME_SETUP_EXTRA, game));
        // Closes the pinpoint game's first dialog.
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        View panel = pinpoint.findViewById(R.id.gameview_infopanel);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.gameview_beta_textview).getVisibility());
        Map<String, Spot> capitals = Ui.places(pinpoint, R.xml.pinpointplaces, "americas_capital");
        // hitTarget moves on one target at a time, so this plays until Mexico City is the target;
        // the loop relies on it being among the americas_capital targets.
        while (!"Mexico City".equals(Ui.text(panel, R.id.gameview_target_textview))) {
            PinpointChallengeTest.hitTarget(pinpoint, capitals);
        }
        // The helper line under the target gives the capital's country in Spanish.
        assertEquals("México", Ui.text(panel, R.id.gameview_target_textview_helper));

        // "How to play" starts a web page screen on the bundled instructions asset and closes the
        // popup.
        Ui.click(openSettings(screen), "How to play");
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals("file:///android_asset/instructions.html",
                help.getBundleExtra(GlobalGameUtils.WEBVIEW_EXTRA).getString(GlobalGameUtils.WEBVIEW_URL));
        assertNull(Ui.settingsPopup());
    }
}
