/*
 * Shows the setup screen for a local multiplayer game. onCreate reads the game type name from the
 * bundle stored under MULTIPLAYER_GAME_SETUP_EXTRA and adds the matching preference fragment,
 * pinpoint or time attack, into fragment_container. startCustGame later uses that same gameType to
 * pick which SpotGenerator key list must have at least one key set true in the default shared
 * preferences. If one is set, it launches the matching gameplay activity; otherwise it shows a
 * toast and stays on this screen.
 */
package com.talreren.mapmastercommon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.GlobalGameUtils.GameType;
import com.talreren.mapmastercommon.utils.SpotGenerator;

/**
 * Setup activity, select your preferred spot categories here.
 *
 */
public class MultiplayerLocalSetupActivity extends BaseMapActivity {

	/**
	 * Defaults to PINPOINT, so if the intent carries no setup bundle, no fragment is added but
	 * startCustGame still checks the pinpoint keys.
	 */
	private GameType gameType = GameType.PINPOINT;

	private boolean isAnyPreferenceEnabled(String[] settingKeys) {
		// Missing keys read as false, and an empty key array returns false.
		boolean result = false;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		for (String settingKey : settingKeys) {
			// Once result is true, the short-circuit skips the remaining reads, so the loop never
			// turns true back to false.
			result = result || sp.getBoolean(settingKey, false);
		}
		return result;
	}

	/**
	 * Closes this screen.
	 *
	 * @param v
	 */
	public void goBack(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiplayersetupbaselayout);
		Bundle mpSetupBundle = getIntent().getBundleExtra(GlobalGameUtils.MULTIPLAYER_GAME_SETUP_EXTRA);
		if (mpSetupBundle != null) {
			String gameTypeName = mpSetupBundle.getString(GlobalGameUtils.MULTIPLAYER_GAME_TYPE, GameType.PINPOINT.name());
			// valueOf throws IllegalArgumentException for a name that matches no GameType
			// constant. A missing key falls back to PINPOINT before this call.
			gameType = GameType.valueOf(gameTypeName);
			PreferenceFragmentCompat fragment;
			// Any type other than PINPOINT, which here can only be TIMEATTACK, gets the time
			// attack fragment.
			if (gameType.equals(GameType.PINPOINT)) {
				fragment = new PointGameSetupFragment();
			} else {
				fragment = new TimeAttackSetupFragment();
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, fragment);
			ft.commit();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Starts a new game.
	 *
	 * @param v
	 */
	public void startCustGame(View v) {
		Intent startGame;
		// For example, TIMEATTACK with every pinpoint key on but no time attack key on skips both
		// branches and reaches the toast.
		if (gameType.equals(GameType.PINPOINT) && isAnyPreferenceEnabled(SpotGenerator.PINPOINT_CHALLENGES)) {
			startGame = new Intent(this, PinPointGamePlayActivity.class);
		} else if (gameType.equals(GameType.TIMEATTACK) && isAnyPreferenceEnabled(SpotGenerator.TIME_ATTACK_SPOT_TYPES)) {
			startGame = new Intent(this, TimeAttackGamePlayActivity.class);
		} else {
			Toast.makeText(this, getString(R.string.error_message_places), Toast.LENGTH_LONG).show();
			// Returning here keeps startActivity from running with an unassigned intent.
			return;
		}
		startActivity(startGame);
	}

}
