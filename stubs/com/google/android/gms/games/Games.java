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

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class Games {

    private static final String TAG = "Games";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";

    private static final Set<String> unlockedAchievements = new HashSet<>();
    private static final Map<String, Integer> eventCounts = new HashMap<>();
    private static final Map<String, Long> bestScores = new HashMap<>();

    public static class AchievementsClient {

        /**
         * The unlock is only recorded in memory and logged here, while the library sends it to the
         * Play Games servers and may show a popup.
         */
        public void unlock(String id) {
            unlockedAchievements.add(id);
            Log.i(TAG, "achievement unlocked: " + id);
        }

        public Task<Intent> getAchievementsIntent() {
            return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
        }
    }

    public static class EventsClient {

        public void increment(String id, int increment) {
            Integer count = eventCounts.get(id);
            eventCounts.put(id, (count == null ? 0 : count) + increment);
            Log.i(TAG, "event " + id + " incremented by " + increment);
        }
    }

    public static class GamesClient {

        /**
         * This only logs, whereas the library uses the gravity to place its popups on screen.
         */
        public void setGravityForPopups(int gravity) {
            Log.i(TAG, "popup gravity " + gravity);
        }

        public void setViewForPopups(View view) {
            Log.i(TAG, "popup view set");
        }
    }

    public static class LeaderboardsClient {

        /** The best score is kept. */
        public void submitScore(String id, long score) {
            Long best = bestScores.get(id);
            if (best == null || score > best) {
                bestScores.put(id, score);
            }
            Log.i(TAG, "leaderboard " + id + " score " + score);
        }

        public Task<Intent> getAllLeaderboardsIntent() {
            return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
        }
    }

    /**
     * Each factory here ignores the activity and account, and every client shares one process-wide
     * state, unlike the library, which ties clients to the signed-in account.
     */
    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static EventsClient getEventsClient(Activity activity, GoogleSignInAccount account) {
        return new EventsClient();
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }
}
