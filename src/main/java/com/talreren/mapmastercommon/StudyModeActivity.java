/*
 * Runs a free-exploration map. The user picks a spot category in a spinner, and the matching
 * places are parsed from an XML resource and handed to ClickGameView. Tapping a spot fills the
 * info panel with its localized name, helper text, flag and coordinates. onItemSelected sets
 * spotTypes and spotsXmlResId, reloadSpots turns them into a pre-zoomed spots map, and the game
 * view reports back through onSpotChanged and onZoomLevelChanged. When full-version features are
 * locked, a banner ad loads and a promo dialog gates the screen with a limited number of tries.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.utils.FlagsUtil;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.views.ClickGameView;
import com.talreren.mapmastercommon.views.PinSpotListener;
import com.talreren.mapmastercommon.views.ZoomLevelListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class StudyModeActivity extends BaseMapActivity implements ZoomLevelListener, PinSpotListener, AdapterView.OnItemSelectedListener {

	private ClickGameView gameView;

	/**
	 * Last loaded list, kept so that switching the map type can rebuild the pre-zoomed map without
	 * parsing the XML again.
	 */
	private List<Spot> spots;
	/**
	 * Null when nothing is picked or the screen is locked; getFeedbackText returns an empty string
	 * in that case.
	 */
	private Spot selectedSpot;

	private List<String> spotTypes;
	/**
	 * Set together with spotTypes in onItemSelected and read only by reloadSpots.
	 */
	private int spotsXmlResId;

	private TextView targetText;
	private TextView targetHelperText;

	private TextView longitudeText;
	private TextView latitudeText;

	private ImageView flagIcon;
	private ImageView infoButton;

	private Spinner spotTypeSpinner;

	/**
	 * Clears the selection and puts the lock icon in the flag slot, with empty coordinates. Spots
	 * already on the map are not touched here; the promo dialog clears them itself before calling
	 * this.
	 */
	private void showLockedState() {
		selectedSpot = null;
		targetText.setText("Study Mode is locked");
		targetHelperText.setText("");
		flagIcon.setVisibility(View.VISIBLE);
		flagIcon.setImageResource(R.drawable.mm_lock);
		longitudeText.setText("Longitude: ");
		latitudeText.setText("Latitude: ");
		infoButton.setImageResource(R.drawable.mm_button_info_off);
	}

	private void reloadSpots() {
		// Locking needs both flags, so with full-version features unlocked the spots always load.
		if (GlobalGameUtils.isFullVersionFeaturesLocked()
				&& GlobalGameUtils.isStudyModeLocked()) {
			showLockedState();
		} else {
			resetTargetViews();
			// Parses every requested type from the chosen XML resource, then gives each spot its
			// localized map label before building the pre-zoomed map, so labels follow the current
			// language.
			spots = getAppSpotGenerator().generateSpotsListForMultipleSpotType(
					getResources().getXml(spotsXmlResId), spotTypes);
			for (Spot spot : spots) {
				spot.setNameOnMap(localizePlaceName(spot.getName()));
			}
			gameView.setPreZoomedSpotsMap(getAppSpotGenerator()
					.generatePreZoomedSpotsMap(GlobalGameUtils.getMapType(),
							spots));
			gameView.clearSelection();
		}
	}

	/**
	 * Non-cancelable, so the user must press a button. "Try it" either locks the screen or counts
	 * one use, and "Cancel" closes the activity. The tries-left figure in the message is read
	 * once, when the dialog is built.
	 */
	private void showPromoDialog() {
		AlertDialog dialog = new AlertDialog(this,
				R.style.mapmaster_dialog_theme) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
			}
		};
		dialog.setCustomTitle(createTitleWithImageView(
				getString(R.string.free_version_study_mode_promo_title),
				R.drawable.mm_icon_full));
		dialog.setCancelable(false);
		String message = getString(R.string.free_version_study_mode_promo)
				+ getString(R.string.free_version_full_version_features)
				+ "\n\nYou have: " + GlobalGameUtils.getStudyModeTriesLeft()
				+ " tries left.";
		dialog.setView(createCenteredTextView(message));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try it",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checked at click time, after the message was built. When no tries
						// remain, the map is emptied and the lock state shown; otherwise one more
						// use is counted.
						if (GlobalGameUtils.isStudyModeLocked()) {
							gameView.setPreZoomedSpotsMap(null);
							showLockedState();
						} else {
							GlobalGameUtils.incStudyModeCounter();
						}

						dialog.cancel();
					}
				});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StudyModeActivity.this.finish();
					}
				});
		dialog.show();
	}

	@Override
	public String getFeedbackText() {
		if (selectedSpot != null) {
			return "Wrong translation for " + localizePlaceName(selectedSpot.getName())
					+ " " + localizePlaceName(selectedSpot.getHelper()) + " should be: ";
		} else {
			return "";
		}
	}

	@Override
	public void onLanguageChanged() {
		// The result of loadLanguageStrings toggles the beta notice and whether the info panel is
		// clickable. Targets are then reset and spots reloaded so that names are localized again.
		if (loadLanguageStrings()) {
			findViewById(R.id.studymode_beta_textview).setVisibility(View.VISIBLE);
			findViewById(R.id.studymode_infopanel).setClickable(true);
		} else {
			findViewById(R.id.studymode_beta_textview).setVisibility(View.GONE);
			findViewById(R.id.studymode_infopanel).setClickable(false);
		}
		resetTargetViews();
		reloadSpots();
	}

	public void resetTargetViews() {
		selectedSpot = null;
		targetText.setText(getString(R.string.click_location));
		targetHelperText.setText("");
		targetHelperText.setVisibility(View.VISIBLE);
		flagIcon.setImageBitmap(null);
		longitudeText.setText("Longitude: ");
		latitudeText.setText("Latitude: ");
		infoButton.setImageResource(R.drawable.mm_button_info_off);
	}

	@Override
	public void onSpotChanged(Spot spot) {
		selectedSpot = spot;
		targetText.setText(localizePlaceName(spot.getName()));
		targetHelperText.setText(localizePlaceName(spot.getHelper()));
		targetHelperText.setVisibility(View.VISIBLE);

		String helperText = spot.getHelper();
		// Without a helper, the flag is looked up by the spot's own name and the helper line is
		// hidden. Example: a spot with an empty helper whose name has a flag shows just the name
		// and flag; if no flag is found either, the helper line, still empty, is made visible
		// again and the flag is hidden.
		if (TextUtils.isEmpty(helperText)) {
			helperText = spot.getName();
			targetHelperText.setVisibility(View.GONE);
		}

		int flag = FlagsUtil.loadFlagResource(this, helperText);
		// A resource id of 0 is treated as "no flag found" for this helper or name.
		if (flag != 0) {
			flagIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), flag));
			flagIcon.setVisibility(View.VISIBLE);
		} else {
			targetHelperText.setVisibility(View.VISIBLE);
			flagIcon.setVisibility(View.GONE);
		}

		longitudeText.setText("Longitude: " + spot.getLongitude());
		latitudeText.setText("Latitude: " + spot.getLatitude());
		infoButton.setImageResource(R.drawable.mm_button_info_on);
	}

	@Override
	public void onZoomLevelChanged(int zoomLevel, boolean animated) {
		// Indicator views are found by building the id "studymode_zoomlevel_" plus z for each
		// level from the minimum to the maximum. Levels the layout lacks (id 0) are skipped, and
		// only the indicator equal to zoomLevel is drawn active. Example: if the range were 1–4
		// and zoomLevel 3, indicator 3 becomes active and 1, 2 and 4 inactive. The animated flag
		// is not used.
		for (int z = GlobalGameUtils.ZOOMLEVEL_MIN; z <= GlobalGameUtils.getMaxZoomLevel(); ++z) {
			int zoomIndicator = getResources().getIdentifier("studymode_zoomlevel_" + z, "id", getPackageName());
			if (zoomIndicator != 0) {
				ImageView zoomLevelImage = (ImageView) findViewById(zoomIndicator);
				zoomLevelImage.setImageResource(z == zoomLevel ? R.drawable.mm_zoom_level_active : R.drawable.mm_zoom_level_inactive);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Assigned only when ads are shown, which is why onDestroy checks it for null.
	 */
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.studymodegameviewlayout);

		if (GlobalGameUtils.isFullVersionFeaturesLocked()) {
			adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setVisibility(View.VISIBLE);
		}
		
		// No branch here hides the beta notice, so its layout default applies when
		// loadLanguageStrings returns false.
		if (loadLanguageStrings()) {
			findViewById(R.id.studymode_beta_textview).setVisibility(View.VISIBLE);
			findViewById(R.id.studymode_infopanel).setClickable(true);
		} else {
			findViewById(R.id.studymode_infopanel).setClickable(false);
		}

		// find text views
		targetText = (TextView) findViewById(R.id.studymode_target_textview);
		targetHelperText = (TextView) findViewById(R.id.studymode_target_textview_helper);

		longitudeText = (TextView) findViewById(R.id.studymode_longitude);
		latitudeText = (TextView) findViewById(R.id.studymode_latitude);

		flagIcon = (ImageView) findViewById(R.id.studymode_flag_icon);

		spotTypeSpinner = (Spinner) findViewById(R.id.study_mode_spottype_spinner);
		
		List<String> spinnerArray = new ArrayList<String>();
		spinnerArray.add("Capitals");
		spinnerArray.add("Countries");
		spinnerArray.add("State capitals");
		spinnerArray.add("States");
		spinnerArray.add("Famous places");
		spinnerArray.add("Mountains");
		spinnerArray.add("Large Cities");
		spinnerArray.add("Rivers");
		spinnerArray.add("Lakes");
		spinnerArray.add("Mountain Ranges");
		spinnerArray.add("Islands");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spinnerArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spotTypeSpinner.setAdapter(adapter);
		
		infoButton = (ImageView) findViewById(R.id.studymode_info_button);		

		// onCreate never calls reloadSpots; spots first load when this listener reports a spinner
		// selection.
		spotTypeSpinner.setOnItemSelectedListener(this);

		gameView = (ClickGameView) findViewById(R.id.studymode_gameview);
		gameView.setGameViewZoomLevelChangesListener(this);
		gameView.setClickGameViewListener(this);

		// Shown last, after the game view and listeners are bound, because the dialog's buttons
		// act on gameView.
		if (GlobalGameUtils.isFullVersionFeaturesLocked()) {
			showPromoDialog();
		}

	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Translates the spinner label into spot type keys and the XML resource that holds them.
	 * Capitals, state capitals, famous places, mountains and large cities come from
	 * pinpointplaces, and the rest come from timeattackplaces. "Countries" merges five regional
	 * types. The labels must match the strings added in onCreate exactly.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		String selected = parent.getItemAtPosition(pos).toString();
		spotTypes = new ArrayList<String>();
		if ("Capitals".equals(selected)) {
			spotTypes.add("capital");
			spotsXmlResId = R.xml.pinpointplaces;
		} else if ("Countries".equals(selected)) {
			spotTypes.add("europe_country");
			spotTypes.add("asia_country");
			spotTypes.add("americas_country");
			spotTypes.add("africa_country");
			spotTypes.add("oceania_country");
			spotsXmlResId = R.xml.timeattackplaces;
		} else if ("State capitals".equals(selected)) {
			spotTypes.add("state_capital");
			spotsXmlResId = R.xml.pinpointplaces;
		} else if ("States".equals(selected)) {
			spotTypes.add("us_state");
			spotsXmlResId = R.xml.timeattackplaces;
		} else if ("Famous places".equals(selected)) {
			spotTypes.add("famousspot");
			spotsXmlResId = R.xml.pinpointplaces;
		} else if ("Mountains".equals(selected)) {
			spotTypes.add("mountain");
			spotsXmlResId = R.xml.pinpointplaces;
		} else if ("Large Cities".equals(selected)) {
			spotTypes.add("largecity");
			spotsXmlResId = R.xml.pinpointplaces;
		} else if ("Rivers".equals(selected)) {
			spotTypes.add("river");
			spotsXmlResId = R.xml.timeattackplaces;
		} else if ("Lakes".equals(selected)) {
			spotTypes.add("lake");
			spotsXmlResId = R.xml.timeattackplaces;
		} else if ("Mountain Ranges".equals(selected)) {
			spotTypes.add("range");
			spotsXmlResId = R.xml.timeattackplaces;
		} else if ("Islands".equals(selected)) {
			spotTypes.add("island");
			spotsXmlResId = R.xml.timeattackplaces;
		} else {
			// An unknown label reloads with an empty spotTypes list and whatever spotsXmlResId was
			// set before.
			reloadSpots();
			return;
		}
		reloadSpots();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Cached map bitmaps are released whenever the screen leaves view.
		gameView.clearBitmapCache();
		super.onStop();
	}

	public void openMoreInfoAboutSpot(View unused) {
		// Passes the current selection, which is null when nothing is picked or the screen is
		// locked.
		openWikipedia(selectedSpot);
	}
	
	/**
	 * The pre-zoomed map is rebuilt after the toggle, so it is generated for the map type
	 * GlobalGameUtils reports afterwards. With no spots loaded yet, only the toggle happens.
	 */
	public void swithMapType(View unused) {
		if (gameView != null) {
			showSwitchMapPromo();
			gameView.toggleMapType();
			
			if (spots != null) {
				gameView.setPreZoomedSpotsMap(getAppSpotGenerator().generatePreZoomedSpotsMap(GlobalGameUtils.getMapType(),
						spots));				
			}
		}
	}

	public void toggleMapText(View unused) {
		if (gameView != null) {
			gameView.toggleLabels();
		}
	}

	/**
	 * The zoom indicators update through onZoomLevelChanged, since this activity is registered as
	 * the game view's zoom listener.
	 */
	public void zoomIn(View unused) {
		if (gameView != null) {
			gameView.zoomIn();
		}
	}

	public void zoomOut(View unused) {
		if (gameView != null) {
			gameView.zoomOut();
		}
	}
}
