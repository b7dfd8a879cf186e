/*
 * Preference screen for local multiplayer time attack, loaded from an XML resource. Its public
 * static keys and string defaults, one player and ten rounds, are used when reading those
 * preferences.
 */
package com.talreren.mapmastercommon;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.talreren.mapmaster.R;

public class TimeAttackSetupFragment extends PreferenceFragmentCompat {

    /**
     * The keys carry a "time_attack_" prefix so they stay apart from the point game's keys.
     */
    public static String timeAttackNrOfPlayersKey = "time_attack_nr_of_players";
    public static String timeAttackNrOfRoundsKey = "time_attack_nr_of_rounds";
    public static String defaultTimeAttackNrOfPlayers = "1";
    public static String defaultTimeAttackNrOfRounds = "10";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The root key is passed through unchanged.
        setPreferencesFromResource(R.xml.multiplayerlocaltimeattackgamesetup, rootKey);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
