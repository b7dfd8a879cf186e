package com.talreren.mapmastercommon.utils;

import android.content.Context;

import com.talreren.mapmaster.R;

public class GameStrings {

    /**
     * Only sv, de, es and fr have an event; any other code returns null. A null language throws
     * NullPointerException.
     */
    public static String getGamePlayedEventId(Context context, String language) {
        int resId = -1;

        if (language.equals("sv")) {
            resId = R.string.event_sv_game_played;
        }
        else if (language.equals("de")) {
            resId = R.string.event_de_game_played;
        }
        else if (language.equals("es")) {
            resId = R.string.event_es_game_played;
        }
        else if (language.equals("fr")) {
            resId = R.string.event_fr_game_played;
        }

        if (resId != -1) {
            return context.getString(resId);
        }
        return null;
    }
}
