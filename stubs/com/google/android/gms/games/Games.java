// Stand-in for Google Play Games, whose servers are not on this machine. Unlocked achievements,
// event counts and best leaderboard scores are kept for the process and each call is logged; the
// achievements and leaderboards screens are Intents that no app here answers.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import c.a.b.a.g.g;

public class Games {

    private static final String TAG = "Games";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";

    private static final Set<String> unlockedAchievements = new HashSet<>();
    private static final Map<String, Integer> eventCounts = new HashMap<>();
    private static final Map<String, Long> bestScores = new HashMap<>();

    public static class AchievementsClient {

        /** Unlocks an achievement. */
        public void e(String id) {
            unlockedAchievements.add(id);
            Log.i(TAG, "achievement unlocked: " + id);
        }

        /** The achievements screen. */
        public g<Intent> c() {
            return new g<>(new Intent(ACTION_SHOW_ACHIEVEMENTS));
        }
    }

    public static class EventsClient {

        /** Increments an event. */
        public void d(String id, int increment) {
            Integer count = eventCounts.get(id);
            eventCounts.put(id, (count == null ? 0 : count) + increment);
            Log.i(TAG, "event " + id + " incremented by " + increment);
        }
    }

    public static class GamesClient {

        /** Gravity of the popups. */
        public void f(int gravity) {
            Log.i(TAG, "popup gravity " + gravity);
        }

        /** View that hosts the popups. */
        public void g(View view) {
            Log.i(TAG, "popup view set");
        }
    }

    public static class LeaderboardsClient {

        /** Submits a score; the best one is kept. */
        public void b(String id, long score) {
            Long best = bestScores.get(id);
            if (best == null || score > best) {
                bestScores.put(id, score);
            }
            Log.i(TAG, "leaderboard " + id + " score " + score);
        }

        /** The all-leaderboards screen. */
        public g<Intent> a() {
            return new g<>(new Intent(ACTION_SHOW_LEADERBOARDS));
        }
    }

    public static AchievementsClient a(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static EventsClient b(Activity activity, GoogleSignInAccount account) {
        return new EventsClient();
    }

    public static GamesClient c(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static LeaderboardsClient d(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }
}
