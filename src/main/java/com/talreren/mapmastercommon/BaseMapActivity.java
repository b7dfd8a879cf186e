/*
 * Base activity for the game's map screens. It builds the themed dialog title and body views that
 * other screens reuse, and it runs the settings drop-down popup with its sound, unit, language and
 * help actions. It loads place-name translations from a per-language asset file into a map that
 * localizePlaceName reads. Challenge ids are mapped to drawable name prefixes to find stats icons.
 * Interstitial ads are loaded and shown only while GlobalGameUtils reports full-version features
 * as locked. The settingsPopup field is the single popup that menu actions, the back key and
 * onDestroy all close through dismissSettingsPopup.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.SpotGenerator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseMapActivity extends FragmentActivity {

    /**
     * Holds the most recently built settings popup; it stays null until showPopUpMenu first opens
     * one, so every use checks for null.
     */
    private PopupWindow settingsPopup;
    /**
     * Created only by loadInterstitialAd while features are locked; showInterstitialAd checks it
     * for null before use.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by setSignOutEnabled and never reset in this class; the popup's sign-out row needs both
     * this flag and isSignedIn.
     */
    private boolean signOutEnabled = false;

    /**
     * place name => translated place name
     */

    private Map<String, String> translations = new HashMap<>();

    // Maps a challenge to the prefix of its drawable names
    private String mapKeyFor(String challenge) {
        // Capital, country and flag challenges of one region share a map prefix, e.g.
        // "europe_capital" and "flags_europe_country" both give "mm_europe", and "us_state" gives
        // "mm_northamerica"; any unlisted id x is used unchanged and gives "mm_x".
        String mapName = challenge;
        if ("europe_capital".equals(challenge) || "europe_country".equals(challenge)
                || "flags_europe_country".equals(challenge)) {
            mapName = "europe";
        } else if ("asia_capital".equals(challenge) || "asia_country".equals(challenge)
                || "flags_asia_country".equals(challenge)) {
            mapName = "asia";
        } else if ("northamerica_state_capital".equals(challenge) || "us_state".equals(challenge)
                || "flags_us_states".equals(challenge)) {
            mapName = "northamerica";
        } else if ("americas_capital".equals(challenge) || "americas_country".equals(challenge)
                || "flags_americas_country".equals(challenge)) {
            mapName = "americas";
        } else if ("africa_capital".equals(challenge) || "africa_country".equals(challenge)
                || "flags_africa_country".equals(challenge)) {
            mapName = "africa";
        } else if ("oceania_capital".equals(challenge) || "oceania_country".equals(challenge)
                || "flags_oceania_country".equals(challenge)) {
            mapName = "oceania";
        } else if ("flags_world".equals(challenge)) {
            mapName = "world";
        }

        return "mm_" + mapName;
    }

    /**
     * The promo can't be closed with the back key because it is not cancelable, so its single
     * button is the only way out; the body is the given message, a newline, then the full-version
     * features text.
     */
    private void showPromoDialog(String title, String message, String dismissTitle) {
        AlertDialog promo = new AlertDialog(this, R.style.mapmaster_dialog_theme){
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };
        promo.setCustomTitle(createTitleWithImageView(title,
                R.drawable.mm_icon_full));
        promo.setCancelable(false);

        promo.setView(createCenteredTextView(message + "\n"
                + getString(R.string.free_version_full_version_features)));
        promo.setButton(DialogInterface.BUTTON_POSITIVE, dismissTitle,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        promo.show();
    }

    /**
     * Inflates the shared text layout with no parent, so the view has no layout params until a
     * dialog attaches it; the cast assumes the layout's root is a RelativeLayout.
     */
    protected View createTextContentView(String message){
        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout)li.inflate(R.layout.dialogtextcontent, null);
        ((TextView)view.findViewById(R.id.dialog_text_content_text)).setText(message);
        return view;
    }

    /**
     * Reuses createTextContentView and only changes the text gravity to TOP.
     */
    protected View createCenteredTextView(String message){
        RelativeLayout ret = (RelativeLayout)createTextContentView(message);
        ((TextView)ret.findViewById(R.id.dialog_text_content_text)).setGravity(Gravity.TOP);
        return ret;
    }

    protected View createTitleOnlyView(String title){
        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout)li.inflate(R.layout.dialogtitleonlylayout, null);
        ((TextView)view.findViewById(R.id.dialog_title_only_title)).setText(title);
        return view;
    }

    /**
     * Like the other title builders, this inflates its own layout and fills the title and image
     * views by id.
     */
    protected View createTitleWithImageView(String title, int imageId){
        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout)li.inflate(R.layout.dialogtitlewithimagelayout, null);
        ((TextView)view.findViewById(R.id.dialog_title_and_image_title)).setText(title);
        ((ImageView)view.findViewById(R.id.dialog_title_and_image_image)).setImageResource(imageId);
        return view;
    }

    protected View createTitleWithTextView(String title, String text){
        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout)li.inflate(R.layout.dialogtitlewithtextcontent, null);
        ((TextView)view.findViewById(R.id.dialog_title_with_text_title)).setText(title);
        ((TextView)view.findViewById(R.id.dialog_title_with_text_text)).setText(text);
        return view;
    }

    /**
     * Returns true only when a popup was showing and has just been dismissed; onKeyDown relies on
     * this to decide whether the back key was consumed.
     */
    protected boolean dismissSettingsPopup(){
        if(settingsPopup != null && settingsPopup.isShowing()){
            settingsPopup.dismiss();
            return true;
        }
        return false;
    }

    public void setSignOutEnabled(){
        signOutEnabled = true;
    }

    /**
     * Default for the base class; GameServicesActivity overrides it with its account check.
     */
    protected boolean isSignedIn(){
        // Expected to be overridden
        return false;
    }

    /**
     * Used as the email body by reportBetaFeedBack; the empty default sends an empty body.
     */
    public String getFeedbackText(){
        // Expected to be overridden
        return "";
    }

    protected SpotGenerator getAppSpotGenerator(){
        // The cast requires the Application class to implement SpotGeneratorProvider, otherwise it
        // throws ClassCastException.
        return ((SpotGeneratorProvider)getApplication()).getSpotGenerator();
    }


    /**
     * Names with no loaded translation, including every name in English mode, come back unchanged.
     */
    public String localizePlaceName(String name) {
        String translation = translations.get(name);
        return translation != null ? translation : name;
    }

    /**
     * Called when a language selection is confirmed
     */
    public void onLanguageChanged() {};

    protected int getChallengeIconId(String challengeId, int numOfChoices){
        // The icon name is the map prefix, the choice count and "_m" when mastered, e.g.
        // "asia_country" with 4 choices and mastered gives "mm_asia_4_m".
        String iconName = mapKeyFor(challengeId) + "_" + numOfChoices +
                (GlobalGameUtils.isChallangeMastered(challengeId, numOfChoices) ? "_m" : "");

        int id = getDrawableId(iconName);
        // getIdentifier returns 0 for a missing drawable, so any unknown combination shows the
        // mm_unknown icon.
        return id != 0 ? id : R.drawable.mm_unknown;
    }

    public void loadInterstitialAd(){
        // Does nothing once full-version features are unlocked; each call otherwise creates a new
        // ad object and starts a load.
        if(!GlobalGameUtils.isFullVersionFeaturesLocked()) {
            return;
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"); // Replace with ad unit ID
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading after each close keeps an ad ready for the next showInterstitialAd
                // call.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    protected int getDrawableId(String name){
        // The lookup uses the package name from GlobalGameUtils rather than this context's own
        // package.
        return getResources().getIdentifier(name, "drawable", GlobalGameUtils.getAppPackageName());
    }

    public boolean loadLanguageStrings() {

        String gameLanguage = GlobalGameUtils.getInGameLanguageCode();
        // Clearing first ensures no entries from a previously selected language survive, including
        // when English is chosen.
        translations.clear();

        if ("en".equals(gameLanguage)) {
            return false;
        }
        // Reads the asset named after the language code plus ".txt" as UTF-8; try-with-resources
        // closes the stream on every path.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets()
                .open(gameLanguage + ".txt"), "UTF-8"))) {

            String line = reader.readLine();
            while (line != null) {
                // The split limit of 2 splits only on the first colon, so "Paris:Parigi" maps
                // Paris to Parigi and a value may itself contain colons; lines without a colon are
                // skipped and a later duplicate key overwrites an earlier one.
                String[] parts = line.split(":", 2);
                if (parts.length >= 2) {
                    translations.put(parts[0], parts[1]);
                }
                line = reader.readLine();
            }

            // True means a translation file was read for a language listed as beta; callers get
            // false for English and on failure.
            return Arrays.asList(GlobalGameUtils.BETA_LANGUAGE_CODES).contains(gameLanguage);
        } catch (IOException ignored) {
            // Drops any entries read before the error, such as a missing asset or bad encoding, so
            // names are never shown half translated.
            translations.clear();
            return false;
        }
    }

    public void onScoresCleared(){
        // Does nothing. Can be overridden
    }

    public void showInterstitialAd(){
        // Shows nothing, and starts no load, when features are unlocked or no ad has finished
        // loading.
        if(!GlobalGameUtils.isFullVersionFeaturesLocked()) {
            return;
        }
        if (interstitialAd!= null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void showSwitchMapPromo(){
        // The promo appears only when both full-version features and map switching are locked.
        if(GlobalGameUtils.isFullVersionFeaturesLocked() && GlobalGameUtils.isSwitchMapLocked()){
            showPromoDialog(getString(R.string.free_version_political_map_promo_title),
                    getString(R.string.free_version_political_map_promo_locked),
                    getString(R.string.ok));
        }
    }

    // Safely starting activities

    protected void startActivitySafely(Intent intent){
        // An ActivityNotFoundException, thrown when no app handles the intent, becomes a short
        // toast instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(BaseMapActivity.this, R.string.intent_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    protected void openWikipedia(Spot spot){
        // A null spot does nothing; otherwise the page is the English mobile Wikipedia entry for
        // the name, or for "name, helper" when the spot includes its helper.
        if (spot != null) {
            Intent intent = new Intent(BaseMapActivity.this, WebViewer.class);
            Bundle data = new Bundle();
            String locationToShow = spot.isIncludeHelper() ? "http://en.m.wikipedia.org/wiki/"
                    + spot.getName() + ", " + spot.getHelper()
                    : "http://en.m.wikipedia.org/wiki/" + spot.getName();
            Uri uri = Uri.parse(locationToShow);
            data.putString(GlobalGameUtils.WEBVIEW_URL, uri.toString());
            // The online-check flag is set here but not for the bundled help page in
            // showHowToPlay.
            data.putBoolean(GlobalGameUtils.WEBVIEW_ONLINE_CHECK, true);
            intent.putExtra(GlobalGameUtils.WEBVIEW_EXTRA, data);
            startActivity(intent);
        }
    }

    // Actions handlers

    public void backNavPressed(View view){
        finish();
    }

    public void dismissPopupMenu(View view) {
        dismissSettingsPopup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        // Closing the popup before destruction keeps its window from outliving the activity.
        dismissSettingsPopup();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back first closes an open settings popup and consumes the key; only with no popup
            // showing does normal back handling run.
            if(dismissSettingsPopup()){
                return true;
            }

            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onSoundSelected(View view) {
        // Each settings action changes the stored setting and then closes the popup, which is
        // rebuilt with fresh values on next open.
        GlobalGameUtils.toogleSoundEnabled();
        dismissSettingsPopup();
    }

    public void onUnitSelected(View view) {
        GlobalGameUtils.toogleUnitKm();
        dismissSettingsPopup();
    }

    public void reportBetaFeedBack(View view){
        // SENDTO with a mailto: URI restricts the chooser to email apps; the subject carries the
        // current language code.
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mapgame.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "MapMaster BETA Feedback for "
                + GlobalGameUtils.getInGameLanguageCode() + " translations");
        email.putExtra(Intent.EXTRA_TEXT, getFeedbackText());
        // When no app can handle the email, nothing happens and no error is shown.
        if(email.resolveActivity(getPackageManager())!=null) {
            startActivity(email);
        }
    }

    public void selectLanguage(View view) {
        AlertDialog.Builder chooseLanguage = new AlertDialog.Builder(this, R.style.mapmaster_dialog_theme);
        chooseLanguage.setCustomTitle(createTitleWithTextView("Language for places",
                "Places in the game like countries, capital etc. will be shown in the selected language"));
        List<String> allLanguages = Arrays.asList(GlobalGameUtils.SUPPORTED_LANGUAGE_CODES);
        final String currentLanguage = GlobalGameUtils.getInGameLanguageCode();
        // indexOf gives -1 when the current code is not in the supported list, so no item is
        // preselected.
        int selectedIndex = allLanguages.indexOf(currentLanguage);

        chooseLanguage.setSingleChoiceItems(GlobalGameUtils.getInGameLanguageNames(), selectedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Assumes the names array and SUPPORTED_LANGUAGE_CODES share the same
                        // order; a tap stores the language at once, before OK or Cancel.
                        GlobalGameUtils.setInGameLanguageCode(GlobalGameUtils.SUPPORTED_LANGUAGE_CODES[which]);
                    }
                });
        chooseLanguage.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onLanguageChanged();
                        dialog.cancel();
                    }
                });
        chooseLanguage.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel restores the code captured when the dialog opened, undoing taps
                        // made in the list.
                        GlobalGameUtils.setInGameLanguageCode(currentLanguage);
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = chooseLanguage.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The popup is closed after the dialog is shown, so the dialog stays up on its own.
        dismissSettingsPopup();
    }

    public void showHowToPlay(View view) {
        Intent intent = new Intent(getApplicationContext(), WebViewer.class);
        Bundle data = new Bundle();
        data.putString(GlobalGameUtils.WEBVIEW_URL, "file:///android_asset/instructions.html");
        intent.putExtra(GlobalGameUtils.WEBVIEW_EXTRA, data);
        // Opens the bundled instructions page through startActivitySafely, so a missing viewer
        // only shows a toast.
        startActivitySafely(intent);
        dismissSettingsPopup();
    }

    public void showPopUpMenu(View anchor){

        // Acts as a toggle: an open popup is closed, otherwise a new popup is built each time and
        // replaces the field.
        if(settingsPopup != null && settingsPopup.isShowing()){
            settingsPopup.dismiss();
        }else{
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.gamesettingslayout, null);

            settingsPopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            ((RadioButton)(layout.findViewById((GlobalGameUtils.getSelectedUnitKm() ? R.id.radioButtonKm : R.id.radioButtonMiles)))).setChecked(true);
            ((RadioButton)(layout.findViewById((GlobalGameUtils.getSoundEnabled() ? R.id.radioButtonSoundOn : R.id.radioButtonSoundOff)))).setChecked(true);
            ((TextView)(layout.findViewById(R.id.textViewsLanguageSelected))).setText(
                    GlobalGameUtils.getInGameLanguageName(GlobalGameUtils.getInGameLanguageCode()));
            // The sign-out row shows only when an account is signed in and sign-out has been
            // enabled.
            if(isSignedIn() && signOutEnabled) {
                layout.findViewById(R.id.settings_sign_out_layout).setVisibility(View.VISIBLE);
            }else{
                layout.findViewById(R.id.settings_sign_out_layout).setVisibility(View.GONE);
            }

            settingsPopup.setAnimationStyle(R.style.mapmaster_dialog_animation);
            // An x offset of the anchor's width places the popup below the anchor, starting at its
            // right edge.
            settingsPopup.showAsDropDown(anchor, anchor.getWidth(), 0);
        }
    }
}
