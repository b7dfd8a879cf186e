/*
 * Shows the pinpoint challenge menu: three difficulty titles and nine challenge buttons, each tied
 * to a dataset key such as "europe_capital". The chosen level lives in selectedLevel. It is loaded
 * from and saved back through GlobalGameUtils, and it drives both the challenge icons and the
 * level handed to the game. A button click packs the level and dataset key into a Bundle and
 * starts PinPointGamePlayActivity for a result; a matching result then leads to a review prompt or
 * an interstitial ad. Icons are refreshed on resume, on each level change and when scores are
 * cleared.
 */
package com.talreren.mapmastercommon;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.views.MenuBackgroundView;

import java.util.Arrays;
import java.util.List;

public class PinPointSelectsActivity extends StatsActivity implements
		View.OnClickListener {

	private MenuBackgroundView backgroundView;

	private TextView easyLevelTitle;
	private TextView mediumLevelTitle;
	private TextView hardLevelTitle;
	/**
	 * Difficulty index as mapped in selectLevel: 0 easy, 1 medium, 2 hard. It is read by the icon
	 * refresh, the game setup Bundle and both stats dialogs.
	 */
	private int selectedLevel = 0;

	/**
	 * Loaded once in onCreate and shared by every challenge button, so the same animation instance
	 * plays on whichever button was clicked.
	 */
	private Animation shakeAnimation;

	private RelativeLayout europeButton;
	private ImageView europeIcon;

	private RelativeLayout usStatesButton;
	private ImageView usStatesIcon;

	private RelativeLayout americasButton;
	private ImageView americasIcon;

	private RelativeLayout asiaButton;
	private ImageView asiaIcon;

	private RelativeLayout africaButton;
	private ImageView africaIcon;

	private RelativeLayout oceaniaButton;
	private ImageView oceaniaIcon;

	private RelativeLayout largeCitiesButton;
	private ImageView usLargeCitiesIcon;

	private RelativeLayout famousPlacesButton;
	private ImageView famousPlacesIcon;

	private RelativeLayout mountainsButton;
	private ImageView mountainsIcon;

	/**
	 * Each icon is picked from a dataset key plus the current level. The keys here must match
	 * those in onClick and in the stats lists, or an icon will not reflect the challenge its
	 * button actually launches.
	 */
	private void refreshChallengeIcons() {
		europeIcon.setImageResource(getChallengeIconId(
				"europe_capital", selectedLevel));
		usStatesIcon.setImageResource(getChallengeIconId(
				"northamerica_state_capital", selectedLevel));
		americasIcon.setImageResource(getChallengeIconId(
				"americas_capital", selectedLevel));
		asiaIcon.setImageResource(getChallengeIconId(
				"asia_capital", selectedLevel));
		oceaniaIcon.setImageResource(getChallengeIconId(
				"oceania_capital", selectedLevel));
		africaIcon.setImageResource(getChallengeIconId(
				"africa_capital", selectedLevel));
		usLargeCitiesIcon.setImageResource(getChallengeIconId(
				"northamerica_largecity", selectedLevel));
		famousPlacesIcon.setImageResource(getChallengeIconId(
				"global_famousspot", selectedLevel));
		mountainsIcon.setImageResource(getChallengeIconId(
				"global_mountain", selectedLevel));
	}

	@Override
	public void onScoresCleared() {
		// Icons are refreshed before the superclass handles the cleared scores.
		refreshChallengeIcons();
		super.onScoresCleared();
	}

	@Override
	public void backNavPressed(View v) {
		super.backNavPressed(v);
	}

	@Override
	protected void onSignInFailed() {
	}

	@Override
	protected void onSignedIn() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to the game started in onClick (request code 76) returning result code 75.
		// The review prompt then takes priority, and the interstitial is shown only when no review
		// is due.
		if (requestCode == 76
				&& resultCode == 75) {
			if (GlobalGameUtils.shouldShowReviewDialog()) {
				requestReview();
			} else {
				showInterstitialAd();
			}
		}
	}

	@Override
	public void onClick(View v) {
		GlobalGameUtils.playClickSound();
		String challenge = "";

		// Views do not override equals, so this is reference identity: only the exact button
		// instances bound in onCreate match.
		if (v.equals(europeButton)) {
			europeButton.startAnimation(shakeAnimation);
			challenge = "europe_capital";
		} else if (v.equals(usStatesButton)) {
			usStatesButton.startAnimation(shakeAnimation);
			challenge = "northamerica_state_capital";
		} else if (v.equals(americasButton)) {
			americasButton.startAnimation(shakeAnimation);
			challenge = "americas_capital";
		} else if (v.equals(asiaButton)) {
			asiaButton.startAnimation(shakeAnimation);
			challenge = "asia_capital";
		} else if (v.equals(africaButton)) {
			africaButton.startAnimation(shakeAnimation);
			challenge = "africa_capital";
		} else if (v.equals(oceaniaButton)) {
			oceaniaButton.startAnimation(shakeAnimation);
			challenge = "oceania_capital";
		} else if (v.equals(largeCitiesButton)) {
			largeCitiesButton.startAnimation(shakeAnimation);
			challenge = "northamerica_largecity";
		} else if (v.equals(famousPlacesButton)) {
			famousPlacesButton.startAnimation(shakeAnimation);
			challenge = "global_famousspot";
		} else if (v.equals(mountainsButton)) {
			mountainsButton.startAnimation(shakeAnimation);
			challenge = "global_mountain";
		}

		// Now start the challenge
		Bundle gameSetup = new Bundle();
		// Level and dataset key travel together in a nested Bundle stored under GAME_SETUP_EXTRA,
		// not as separate extras, so the game screen has to read that bundle.
		gameSetup.putInt(GlobalGameUtils.LEVEL_KEY, selectedLevel);        
        gameSetup.putString(GlobalGameUtils.GAME_KEY, challenge);

		Intent intent = new Intent(PinPointSelectsActivity.this,
				PinPointGamePlayActivity.class);

		intent.putExtra(GlobalGameUtils.GAME_SETUP_EXTRA, gameSetup);
		// This request code is the one onActivityResult checks; changing one without the other
		// stops the review or ad step after a game.
		startActivityForResult(intent,
				76);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinpointselectlayout);

		// Sign-in and interstitial loading start before any view is bound; onActivityResult later
		// shows that interstitial.
		super.silentSignIn();
		super.loadInterstitialAd();

		easyLevelTitle = (TextView) findViewById(R.id.pinpoint_easy_level_title);
		// The easy color set here is redone by selectDifficulty at the end of onCreate, which
		// recolors all three titles.
		easyLevelTitle.setTextColor(ContextCompat.getColor(this,
				R.color.mapmaster_level_easy_color));
		mediumLevelTitle = (TextView) findViewById(R.id.pinpoint_medium_level_title);
		hardLevelTitle = (TextView) findViewById(R.id.pinpoint_hard_level_title);

		europeIcon = (ImageView) findViewById(R.id.EuropeChallengeIcon);
		europeButton = (RelativeLayout) findViewById(R.id.ButtonMasterEurope);
		europeButton.setOnClickListener(this);

		usStatesIcon = (ImageView) findViewById(R.id.UsStatesChallengeIcon);
		usStatesButton = (RelativeLayout) findViewById(R.id.ButtonMasterUSStaeCapitals);
		usStatesButton.setOnClickListener(this);

		americasIcon = (ImageView) findViewById(R.id.AmericasChallengeIcon);
		americasButton = (RelativeLayout) findViewById(R.id.ButtonMasterAmericas);
		americasButton.setOnClickListener(this);

		asiaIcon = (ImageView) findViewById(R.id.AsiaChallengeIcon);
		asiaButton = (RelativeLayout) findViewById(R.id.ButtonMasterAsia);
		asiaButton.setOnClickListener(this);

		africaIcon = (ImageView) findViewById(R.id.AfricaChallengeIcon);
		africaButton = (RelativeLayout) findViewById(R.id.ButtonMasterAfrica);
		africaButton.setOnClickListener(this);

		oceaniaIcon = (ImageView) findViewById(R.id.OceaniaChallengeIcon);
		oceaniaButton = (RelativeLayout) findViewById(R.id.ButtonMasterOceania);
		oceaniaButton.setOnClickListener(this);

		usLargeCitiesIcon = (ImageView) findViewById(R.id.UsLargeCitiesChallengeIcon);
		largeCitiesButton = (RelativeLayout) findViewById(R.id.ButtonMasterLargeCitysUS);
		largeCitiesButton.setOnClickListener(this);

		famousPlacesIcon = (ImageView) findViewById(R.id.FamousPlacesChallengeIcon);
		famousPlacesButton = (RelativeLayout) findViewById(R.id.ButtonMasterFamousPlaces);
		famousPlacesButton.setOnClickListener(this);

		mountainsIcon = (ImageView) findViewById(R.id.MountainsChallengeIcon);
		mountainsButton = (RelativeLayout) findViewById(R.id.ButtonMasterMountais);
		mountainsButton.setOnClickListener(this);

		// Kept in a field only so onStop can recycle its tiles.
		backgroundView = (MenuBackgroundView) findViewById(R.id.select_challengecapitals_background);

		shakeAnimation = AnimationUtils
				.loadAnimation(this, R.anim.shake);

		// Restores the last saved level. selectDifficulty then colors the titles, saves the same
		// level back and draws the icons, so every view above must already be bound.
		selectedLevel = GlobalGameUtils.loadSelectedLevel(GlobalGameUtils.GameType.PINPOINT);
		selectDifficulty(selectedLevel);
	}

	@Override
	protected void onResume() {
		// Refreshed on every resume so icons show progress changed by a game that just finished.
		refreshChallengeIcons();
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Tiles are released whenever the screen leaves view; the background view is expected to
		// rebuild them when it is shown again.
		backgroundView.recycleTiles();
		super.onStop();
	}

	/**
	 * Maps the tapped title to 0, 1 or 2. Any other view returns early, with no level change, no
	 * save and no icon refresh.
	 */
	public void selectLevel(View button) {
		int level = 0;
		if (easyLevelTitle.equals(button)) {
			level = 0;
		} else if (mediumLevelTitle.equals(button)) {
			level = 1;
		} else if (hardLevelTitle.equals(button)) {
			level = 2;
		} else {
			return;
		}
		selectDifficulty(level);
	}

	/**
	 * Highlights the chosen title in its level color and turns the other two white. A level
	 * outside 0–2 leaves selectedLevel and the colors as they were, yet the current level is still
	 * saved and the icons redrawn. Example: level 1 sets selectedLevel to 1, colors the medium
	 * title, saves 1, then refreshes all nine icons for medium.
	 */
	private void selectDifficulty(int level) {
		if (level == 0) {
			selectedLevel = 0;
			easyLevelTitle.setTextColor(ContextCompat.getColor(this,
					R.color.mapmaster_level_easy_color));
			mediumLevelTitle.setTextColor(Color.WHITE);
			hardLevelTitle.setTextColor(Color.WHITE);
		} else if (level == 1) {
			selectedLevel = 1;
			easyLevelTitle.setTextColor(Color.WHITE);
			mediumLevelTitle.setTextColor(ContextCompat.getColor(this,
					R.color.mapmaster_level_medium_color));
			hardLevelTitle.setTextColor(Color.WHITE);
		} else if (level == 2) {
			selectedLevel = 2;
			easyLevelTitle.setTextColor(Color.WHITE);
			mediumLevelTitle.setTextColor(Color.WHITE);
			hardLevelTitle.setTextColor(ContextCompat.getColor(this,
					R.color.mapmaster_level_hard_color));
		}

		GlobalGameUtils.saveSelectedLevel(GlobalGameUtils.GameType.PINPOINT, selectedLevel);

		refreshChallengeIcons();

	}

	/**
	 * Opens stats for the six capital datasets at the current level; the keys are the same ones
	 * used by the first six challenge buttons.
	 */
	public void showCapitalStats(View button) {
		List<String> datasetNames = Arrays.asList(
						"europe_capital",
						"northamerica_state_capital",
						"americas_capital",
						"asia_capital",
						"oceania_capital",
						"africa_capital");
		showStatsDialog(datasetNames, selectedLevel);		
	}

	/**
	 * Opens stats for the three remaining datasets (large cities, famous spots, mountains) at the
	 * current level, using the same keys as their buttons.
	 */
	public void showOtherStats(View button) {
		List<String> datasetNames = Arrays.asList(
						"northamerica_largecity",
						"global_famousspot",
						"global_mountain");
		showStatsDialog(datasetNames, selectedLevel);		
	}

	@Override
	public void showPopUpMenu(View button) {
		super.showPopUpMenu(button);
	}

	@Override
	public void viewAllLeaderBoards(View button) {
		super.viewAllLeaderBoards(button);
	}
}
