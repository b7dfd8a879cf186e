/*
 * Shows the time-attack menu: ten buttons, one for each region or landmark game, and three level
 * titles. The chosen level is loaded from GlobalGameUtils when the screen is created, then
 * highlighted and saved by applyLevel. applyLevel also redraws each button's icon from
 * getChallengeIconId, using that button's game key and the current level. A button click sends the
 * level and game key to TimeAttackGamePlayActivity with request code 76. A result of 75 for that
 * request then leads to either a review request or an interstitial ad. The two stats handlers pass
 * the same game keys to showStatsDialog for the current level.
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

public class TimeAttackSelectActivity extends StatsActivity implements
		android.view.View.OnClickListener {

	private RelativeLayout europeButton;
	private RelativeLayout asiaButton;
	private RelativeLayout usStateButton;
	private RelativeLayout americasButton;
	private RelativeLayout africaButton;
	private RelativeLayout oceaniaButton;

	private RelativeLayout riversButton;
	private RelativeLayout lakesButton;
	private RelativeLayout rangesButton;
	private RelativeLayout islandsButton;

	private MenuBackgroundView menuBackground;

	private Animation shakeAnimation;

	private TextView easyLevelTitle;
	private TextView mediumLevelTitle;
	private TextView hardLevelTitle;
	/**
	 * Holds 0, 1 or 2 once applyLevel has run in onCreate. The icon lookup, the game setup bundle
	 * and both stats dialogs all read this value, so changing it anywhere other than applyLevel
	 * leaves the title colours and saved level out of step.
	 */
	private int selectedLevel = 0;

	private ImageView europeIcon; 
	private ImageView asiaIcon; 
	private ImageView usStateIcon;
	private ImageView americasIcon; 
	private ImageView africaIcon; 
	private ImageView oceaniaIcon;
	
	private ImageView riversIcon;
	private ImageView lakesIcon;
	private ImageView rangesIcon;
	private ImageView islandsIcon;
	
	/**
	 * Each icon is looked up by the same game key string that onClick sends for that button,
	 * together with the current level. A key changed in one place must be changed in both, and in
	 * the stats lists.
	 */
	private void updateLevelIcons()
	{
		europeIcon.setImageResource(getChallengeIconId("europe_country", selectedLevel));
		asiaIcon.setImageResource(getChallengeIconId("asia_country", selectedLevel));
		usStateIcon.setImageResource(getChallengeIconId("us_state", selectedLevel));
		americasIcon.setImageResource(getChallengeIconId("americas_country", selectedLevel));
		africaIcon.setImageResource(getChallengeIconId("africa_country", selectedLevel));
		oceaniaIcon.setImageResource(getChallengeIconId("oceania_country", selectedLevel));
		riversIcon.setImageResource(getChallengeIconId("river", selectedLevel));
		lakesIcon.setImageResource(getChallengeIconId("lake", selectedLevel));
		rangesIcon.setImageResource(getChallengeIconId("range", selectedLevel));
		islandsIcon.setImageResource(getChallengeIconId("island", selectedLevel));
	}
	
	// Levels: 0 = easy, 1 = medium, 2 = hard
	private void applyLevel(int newLevel)
	{
		// A value outside 0 to 2 matches no branch, so selectedLevel and the title colours stay as
		// they were. That unchanged level is still saved and the icons are still redrawn. For
		// example, applyLevel(1) makes the easy and hard titles white, colours the medium title,
		// and saves 1.
		if (0 == newLevel) 
		{
			selectedLevel = 0;
			easyLevelTitle.setTextColor(ContextCompat.getColor(this, R.color.mapmaster_level_easy_color));
			mediumLevelTitle.setTextColor(Color.WHITE);
			hardLevelTitle.setTextColor(Color.WHITE);
		}
		else if (1 == newLevel) 
		{
			selectedLevel = 1;
			easyLevelTitle.setTextColor(Color.WHITE);
			mediumLevelTitle.setTextColor(ContextCompat.getColor(this, R.color.mapmaster_level_medium_color));
			hardLevelTitle.setTextColor(Color.WHITE);
		}
		else if (2 == newLevel)
		{
			selectedLevel = 2;
			easyLevelTitle.setTextColor(Color.WHITE);
			mediumLevelTitle.setTextColor(Color.WHITE);
			hardLevelTitle.setTextColor(ContextCompat.getColor(this, R.color.mapmaster_level_hard_color));
		}
		
		// Saving on every call means the level chosen here is the one onCreate loads the next time
		// this screen opens.
		GlobalGameUtils.saveSelectedLevel(GlobalGameUtils.GameType.TIMEATTACK, selectedLevel);
		updateLevelIcons();
	}
	
	@Override
	public void onScoresCleared() {
		// Icons depend on the selected level, so they are redrawn before the base class handles
		// the cleared scores.
		updateLevelIcons();
		
		super.onScoresCleared();
	}

	@Override
	public void backNavPressed(View view) {
		super.backNavPressed(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// 76: time attack game request, 75: game completed result
		if (requestCode == 76) {
			// Any other result for this request is ignored. When the review prompt is chosen,
			// showInterstitialAd is not called here.
			if (resultCode == 75) {
				if (GlobalGameUtils.shouldShowReviewDialog()) {
					requestReview();
				} else {
					showInterstitialAd();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {

		// The click sound plays for every view routed here, before the clicked view is identified.
		GlobalGameUtils.playClickSound();

		String selectedGame = "";
		Bundle bundle = new Bundle();

		if (view.equals(europeButton)) {
			selectedGame = "europe_country";
			// The shake only starts here. The game activity is launched later in the same call, so
			// the animation runs while that activity opens.
			europeButton.startAnimation(shakeAnimation);
		} else if (view.equals(asiaButton)) {
			selectedGame = "asia_country";
			asiaButton.startAnimation(shakeAnimation);
		} else if (view.equals(usStateButton)) {
			selectedGame = "us_state";
			usStateButton.startAnimation(shakeAnimation);
		} else if (view.equals(americasButton)) {
			selectedGame = "americas_country";
			americasButton.startAnimation(shakeAnimation);
		} else if (view.equals(africaButton)) {
			selectedGame = "africa_country";
			africaButton.startAnimation(shakeAnimation);
		} else if (view.equals(oceaniaButton)) {
			selectedGame = "oceania_country";
			oceaniaButton.startAnimation(shakeAnimation);
		} else if (view.equals(riversButton)) {
			selectedGame = "river";
			riversButton.startAnimation(shakeAnimation);
		} else if (view.equals(lakesButton)) {
			selectedGame = "lake";
			lakesButton.startAnimation(shakeAnimation);
		} else if (view.equals(rangesButton)) {
			selectedGame = "range";
			rangesButton.startAnimation(shakeAnimation);
		} else if (view.equals(islandsButton)) {
			selectedGame = "island";
			islandsButton.startAnimation(shakeAnimation);
		}

		// The level and game key are nested in a Bundle stored under GAME_SETUP_EXTRA rather than
		// put directly on the intent. The game activity has to read them from that bundle.
		bundle.putInt(GlobalGameUtils.LEVEL_KEY, selectedLevel);
		bundle.putString(GlobalGameUtils.GAME_KEY, selectedGame);

		Intent intent = new Intent(this, TimeAttackGamePlayActivity.class);
		intent.putExtra(GlobalGameUtils.GAME_SETUP_EXTRA, bundle);

		// onActivityResult recognises the returning game only by this request code, 76.
		startActivityForResult(intent, 76);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeattackselectlayout);

		// The interstitial ad is loaded up front, so it is ready to show when a game returns
		// result 75.
		silentSignIn();
		loadInterstitialAd();

		easyLevelTitle = (TextView) findViewById(R.id.timeattack_easy_level_title);
		// Only the easy title is coloured here. The applyLevel call at the end of onCreate
		// recolours all three titles for the saved level.
		easyLevelTitle.setTextColor(ContextCompat.getColor(this, R.color.mapmaster_level_easy_color));
		mediumLevelTitle = (TextView) findViewById(R.id.timeattack_medium_level_title);
		hardLevelTitle = (TextView) findViewById(R.id.timeattack_hard_level_title);
		
		europeIcon = (ImageView) findViewById(R.id.ButtonTimeAttackEuropeCountryIcon);
		europeButton = (RelativeLayout) findViewById(R.id.ButtonTimeAttackEuropeCountry);
		europeButton.setOnClickListener(this);
		
		asiaIcon = (ImageView) findViewById(R.id.ButtonTimeAttackAsiaCountryIcon);
		asiaButton = (RelativeLayout) findViewById(R.id.ButtonTimeAttackAsiaCountry);
		asiaButton.setOnClickListener(this);

		usStateIcon = (ImageView) findViewById(R.id.ButtonTimeAttackUSStateIcon);
		usStateButton = (RelativeLayout) findViewById(R.id.ButtonTimeAttackUSState);
		usStateButton.setOnClickListener(this);

		americasIcon = (ImageView) findViewById(R.id.ButtonTimeAttackAmericasCountryIcon);
		americasButton = (RelativeLayout) findViewById(R.id.ButtonTimeAttackAmericasCountry);
		americasButton.setOnClickListener(this);

		africaIcon = (ImageView) findViewById(R.id.ButtonTimeAttackAfricaCoutryIcon);
		africaButton = (RelativeLayout) findViewById(R.id.ButtonTimeAttackAfricaCoutry);
		africaButton.setOnClickListener(this);

		oceaniaIcon = (ImageView) findViewById(R.id.ButtonTimeAttackOceaniaCountryIcon);
		oceaniaButton = (RelativeLayout) findViewById(R.id.ButtonTimeAttackOceaniaCountry);
		oceaniaButton.setOnClickListener(this);

		riversIcon = (ImageView) findViewById(R.id.ButtonTimeAttackRiversIcon);
		riversButton = (RelativeLayout) findViewById(R.id.ButtonTimeAttackRivers);
		riversButton.setOnClickListener(this);

		lakesIcon = (ImageView) findViewById(R.id.ButtonTimeAttackLakesIcon);
		lakesButton = (RelativeLayout) findViewById(R.id.ButtonTimeAttackLakes);
		lakesButton.setOnClickListener(this);

		rangesIcon = (ImageView) findViewById(R.id.ButtonTimeAttackRangesIcon);
		rangesButton = (RelativeLayout) findViewById(R.id.ButtonTimeAttackRanges);
		rangesButton.setOnClickListener(this);

		islandsIcon = (ImageView) findViewById(R.id.ButtonTimeAttackIslandsIcon);
		islandsButton = (RelativeLayout) findViewById(R.id.ButtonTimeAttackIslands);
		islandsButton.setOnClickListener(this);

		menuBackground = (MenuBackgroundView) findViewById(R.id.select_timeattack_background);

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

		// This has to come after every icon view is found, because applyLevel calls
		// updateLevelIcons, which uses all ten icons. applyLevel also writes the loaded level
		// straight back to storage.
		selectedLevel = GlobalGameUtils.loadSelectedLevel(GlobalGameUtils.GameType.TIMEATTACK);
		
		applyLevel(selectedLevel);
	}

	@Override
	protected void onResume() {
		// Icons are redrawn each time the screen comes to the foreground, for example after the
		// game started from onClick finishes.
		updateLevelIcons();
		super.onResume();
	}
	
	@Override
	protected void onSignedIn() {
	}

	@Override
	protected void onSignInFailed() {
	}
	
	@Override
	protected void onStop() {
		// The menu background's tiles are released while the screen is not visible.
		menuBackground.recycleTiles();
		
		super.onStop();
	}
	
	/**
	 * The clicked view is compared with the three level titles. Any other view changes nothing,
	 * and the level is not saved again.
	 */
	public void selectLevel(View view)
	{
		if (easyLevelTitle.equals(view))
			applyLevel(0);
		else if (mediumLevelTitle.equals(view))
			applyLevel(1);
		else if (hardLevelTitle.equals(view))
			applyLevel(2);
	}

	@Override
	public void showPopUpMenu(View view) {
		super.showPopUpMenu(view);
	}

	public void showTimeAttackCountriesStateStats(View view)
	{
		// These six keys match those in onClick and updateLevelIcons. Stats are shown for the
		// level selected at the moment of the click.
		showStatsDialog(Arrays.asList("europe_country", "asia_country", "us_state", "americas_country", "africa_country", "oceania_country"), selectedLevel);
	}
	
	public void showTimeAttackLandmarksStats(View view)
	{
		// These four keys cover the landmark buttons, also for the current level.
		showStatsDialog(Arrays.asList("river", "lake", "range", "island"), selectedLevel);
	}

	@Override
	public void viewAllLeaderBoards(View view) {
		super.viewAllLeaderBoards(view);
	}

}
