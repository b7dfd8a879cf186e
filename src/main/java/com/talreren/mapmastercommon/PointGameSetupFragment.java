/*
 * Preference screen for the local multiplayer point game, inflated from an XML resource. The
 * static fields hold the preference keys and their default values as strings, such as one player,
 * five rounds and a time limit of 25, for reading those preferences.
 */
package com.talreren.mapmastercommon;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.talreren.mapmaster.R;

public class PointGameSetupFragment extends PreferenceFragmentCompat {

    protected static String nrOfPlayersKey = "nr_of_players";
    protected static String defaultNrOfPlayers = "1";
    protected static String timeLimitKey = "time_limit";
    protected static String defaultTimeLimit = "25";

    protected static String nrOfRoundsKey = "nr_of_rounds";
    protected static String defaultNrOfRounds = "5";

    protected static String targetZoneSizeKey = "target_zone_size";

    /**
     * Stored as a string like the other defaults, so readers must parse it into a number.
     */
    protected static String defaultTargetZoneSize = "500000";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The root key is passed through, so the screen can open at a nested preference screen.
        setPreferencesFromResource(R.xml.multiplayerlocalpointgamesetup, rootKey);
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
