/*
 * Shows the flag quiz menu: seven region buttons, each with an icon from stored challenge data,
 * that start a flag game for the chosen region. onCreate binds the buttons and icons.
 * refreshFlagIcons reloads the icons on resume and after scores are cleared. onClick packs a game
 * id, a spots key and level 0 into a setup bundle for FlagsGamePlayActivity, started with request
 * code 76. onActivityResult matches that code with result 75 and then shows either a review
 * request or an interstitial ad.
 */
package com.talreren.mapmastercommon;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.views.MenuBackgroundView;

import java.util.Arrays;

public class FlagsSelectActivity extends StatsActivity implements View.OnClickListener
{
	private RelativeLayout flagsEuropeButton;
	private RelativeLayout flagsAsiaButton;
	private RelativeLayout flagsWorldButton;
	private RelativeLayout flagsAmericasButton;
	private RelativeLayout flagsAfricaButton;
	private RelativeLayout flagsOceaniaButton;
	private RelativeLayout flagsUsStatesButton;
	private ImageView flagsEuropeIcon;
	private ImageView flagsAsiaIcon;
	private ImageView flagsWorldIcon;
	private ImageView flagsAmericasIcon;
	private ImageView flagsAfricaIcon;
	private ImageView flagsOceaniaIcon;
	private ImageView flagsUsStatesIcon;
	private MenuBackgroundView menuBackgroundView;
	
	/**
	 * Loaded once in onCreate and reused by onClick for whichever region button is tapped.
	 */
	private Animation shakeAnimation;
	
	
	/**
	 * Looks up each icon with getChallengeIconId, keyed by the same game ids that onClick sends to
	 * the game screen. The second argument is 0, matching the level onClick launches with. It
	 * relies on the icon fields that onCreate binds.
	 */
	private void refreshFlagIcons()
	{
		flagsEuropeIcon.setImageResource(getChallengeIconId("flags_europe_country", 0));
		flagsAsiaIcon.setImageResource(getChallengeIconId("flags_asia_country", 0));
		flagsWorldIcon.setImageResource(getChallengeIconId("flags_world", 0));
		flagsAmericasIcon.setImageResource(getChallengeIconId("flags_americas_country", 0));
		flagsAfricaIcon.setImageResource(getChallengeIconId("flags_africa_country", 0));
		flagsOceaniaIcon.setImageResource(getChallengeIconId("flags_oceania_country", 0));
		flagsUsStatesIcon.setImageResource(getChallengeIconId("flags_us_states", 0));
	}
	
	
	@Override
	public void onScoresCleared()
	{
		// Flag icons are updated before the base class handles the cleared scores.
		refreshFlagIcons();
		super.onScoresCleared();
	}
	
	@Override
	public void backNavPressed(View view)
	{
		super.backNavPressed(view);
	}
	
	/**
	 * Sign-in results change nothing on this screen, so both sign-in callbacks are empty.
	 */
	@Override
	protected void onSignInFailed()
	{
	}
	
	@Override
	protected void onSignedIn()
	{
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		super.onActivityResult(requestCode, responseCode, intent);
		
		// 76 is the request code onClick uses to start the game, so only a finished flag game that
		// returns 75 gets here. A review request takes priority whenever shouldShowReviewDialog
		// allows it; otherwise the interstitial loaded in onCreate is shown.
		if (requestCode == 76 && responseCode == 75)
		{
			if (GlobalGameUtils.shouldShowReviewDialog())
			{
				requestReview();
			}
			else
			{
				showInterstitialAd();
			}
		}
	}
	
	@Override
	public void onClick(View view)
	{
		// These are the defaults. Each branch below fills both strings for one button, and nothing
		// here changes the level from 0.
		String selectedGameId = "";
		String selectedGameSpots = "";
		int selectedLevel = 0;
		
		GlobalGameUtils.playClickSound();
		
		// The spots key is usually the game id without the flags_ prefix, so flags_europe_country
		// gives europe_country. The world and US states buttons differ: flags_world keeps its full
		// id, and flags_us_states maps to the singular us_state.
		if (view.equals(flagsEuropeButton))
		{
			flagsEuropeButton.startAnimation(shakeAnimation);
			selectedGameId = "flags_europe_country";
			selectedGameSpots = "europe_country";
		}
		else if (view.equals(flagsAsiaButton))
		{
			flagsAsiaButton.startAnimation(shakeAnimation);
			selectedGameId = "flags_asia_country";
			selectedGameSpots = "asia_country";
		}
		else if (view.equals(flagsWorldButton))
		{
			flagsWorldButton.startAnimation(shakeAnimation);
			selectedGameId = "flags_world";
			selectedGameSpots = "flags_world";
		}
		else if (view.equals(flagsAmericasButton))
		{
			flagsAmericasButton.startAnimation(shakeAnimation);
			selectedGameId = "flags_americas_country";
			selectedGameSpots = "americas_country";
		}
		else if (view.equals(flagsAfricaButton))
		{
			flagsAfricaButton.startAnimation(shakeAnimation);
			selectedGameId = "flags_africa_country";
			selectedGameSpots = "africa_country";
		}
		else if (view.equals(flagsOceaniaButton))
		{
			flagsOceaniaButton.startAnimation(shakeAnimation);
			selectedGameId = "flags_oceania_country";
			selectedGameSpots = "oceania_country";
		}
		else if (view.equals(flagsUsStatesButton))
		{
			flagsUsStatesButton.startAnimation(shakeAnimation);
			selectedGameId = "flags_us_states";
			selectedGameSpots = "us_state";
		}
		
		// The three values travel together as one nested bundle under GAME_SETUP_EXTRA, not as
		// separate intent extras.
		Bundle detailedSetup = new Bundle();
		detailedSetup.putInt(GlobalGameUtils.LEVEL_KEY, selectedLevel);
		detailedSetup.putString(GlobalGameUtils.GAME_KEY, selectedGameId);
		detailedSetup.putString(GlobalGameUtils.GAME_KEY_SPOTS, selectedGameSpots);
		
		Intent intent = new Intent(this, FlagsGamePlayActivity.class);
		intent.putExtra(GlobalGameUtils.GAME_SETUP_EXTRA, detailedSetup);
		// Started for a result so that onActivityResult can react when the game screen finishes.
		startActivityForResult(intent, 76);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfiguration)
	{
		super.onConfigurationChanged(newConfiguration);
	}
	
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		setContentView(R.layout.flagsselectlayout);
		
		// Loaded up front so that an ad is ready for onActivityResult after a game ends.
		super.loadInterstitialAd();
		
		flagsEuropeIcon = (ImageView) findViewById(R.id.ButtonFlagsEuropeCountryIcon);
		flagsEuropeButton = (RelativeLayout) findViewById(R.id.ButtonFlagsEuropeCountry);
		flagsEuropeButton.setOnClickListener(this);
		
		flagsAsiaIcon = (ImageView) findViewById(R.id.ButtonFlagsAsiaCountryIcon);
		flagsAsiaButton = (RelativeLayout) findViewById(R.id.ButtonFlagsAsiaCountry);
		flagsAsiaButton.setOnClickListener(this);
		
		flagsWorldIcon = (ImageView) findViewById(R.id.ButtonFlagsWorldIcon);
		flagsWorldButton = (RelativeLayout) findViewById(R.id.ButtonFlagsWorld);
		flagsWorldButton.setOnClickListener(this);
		
		flagsAmericasIcon = (ImageView) findViewById(R.id.ButtonFlagsAmericasCountryIcon);
		flagsAmericasButton = (RelativeLayout) findViewById(R.id.ButtonFlagsAmericasCountry);
		flagsAmericasButton.setOnClickListener(this);
		
		flagsAfricaIcon = (ImageView) findViewById(R.id.ButtonFlagsAfricaCountryIcon);
		flagsAfricaButton = (RelativeLayout) findViewById(R.id.ButtonFlagsAfricaCountry);
		flagsAfricaButton.setOnClickListener(this);
		
		flagsOceaniaIcon = (ImageView) findViewById(R.id.ButtonFlagsOceaniaCountryIcon);
		flagsOceaniaButton = (RelativeLayout) findViewById(R.id.ButtonFlagsOceaniaCountry);
		flagsOceaniaButton.setOnClickListener(this);
		
		flagsUsStatesIcon = (ImageView) findViewById(R.id.ButtonFlagsUsStatesIcon);
		flagsUsStatesButton = (RelativeLayout) findViewById(R.id.ButtonFlagsUsStates);
		flagsUsStatesButton.setOnClickListener(this);
		
		menuBackgroundView = (MenuBackgroundView) findViewById(R.id.select_flags_background);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
	}
	
	@Override
	protected void onResume()
	{
		// Runs on every resume, including the return from a game, so the icons are reloaded from
		// current challenge data before the base class resumes.
		refreshFlagIcons();
		super.onResume();
	}
	
	@Override
	protected void onStop()
	{
		// recycleTiles runs on every stop, before the base class handles onStop.
		menuBackgroundView.recycleTiles();
		super.onStop();
	}
	
	public void showFlagsCountriesStateStats(View view)
	{
		// Lists the same seven game ids as refreshFlagIcons, with the world game first, and passes
		// 0 as the second argument, as the icon lookups do.
		showStatsDialog(Arrays.asList("flags_world", "flags_europe_country", "flags_asia_country", "flags_americas_country",
				"flags_africa_country", "flags_oceania_country", "flags_us_states"), 0);
	}
	
	@Override
	public void showPopUpMenu(View view)
	{
		super.showPopUpMenu(view);
	}
}
