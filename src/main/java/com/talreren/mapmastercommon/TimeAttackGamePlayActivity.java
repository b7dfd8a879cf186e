/*
 * Runs a timed map game in which each round names a place and the player pins it on the map within
 * 20 seconds. If the intent carries no setup bundle, it plays a multiplayer game configured from
 * shared preferences; otherwise it plays a single-player mastery challenge for one game and level.
 * onCreate builds the shuffled spot lists and the players, and a chain of dialogs and
 * advanceGameState steps then drives play: START_GAME or START_ROUND shows a target and starts the
 * countdown thread, the pin button scores the pick through SHOW_ROUND_MESSAGE, and the next button
 * advances through NEXT_ROUND. The countdown thread posts TIME_UP to a Handler on the UI thread,
 * which opens a timeout dialog leading to the same scoring step. The timing fields are shared:
 * startCountdown sets roundStartTime and stopCountdown stamps pauseTime, so stopCountdown must run
 * before remainingTimeBonus reads them.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.utils.DialogViewFactory;
import com.talreren.mapmastercommon.utils.FlagsUtil;
import com.talreren.mapmastercommon.utils.ScoreTracker;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.SpotLocator;
import com.talreren.mapmastercommon.views.ClickGameView;
import com.talreren.mapmastercommon.views.CountDownView;
import com.talreren.mapmastercommon.views.PinSpotListener;
import com.talreren.mapmastercommon.views.WhiteBackgroundAdapter;
import com.talreren.mapmastercommon.views.ZoomLevelListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class TimeAttackGamePlayActivity extends GameServicesActivity implements ZoomLevelListener, PinSpotListener {

    private static final int ROUND_DURATION_MS = 20000;
    /**
     * Used only by computeChallengeLimit to scale the per-round target score; round scores
     * themselves come from remainingTimeBonus.
     */
    private static final int POINTS_PER_CORRECT_SPOT = 100;

    /**
     * Zero-based index of the round in play; it is shown to the player as roundIndex + 1 and reset
     * to 0 for each multiplayer turn.
     */
    private int roundIndex = 0;
    private int roundCount;

    private ClickGameView gameView;
    private ImageView nextButton;
    private ImageView pinDisabledButton;
    private ImageView pinButton;
    private ImageView targetFlagIcon;
    private TextView targetTextView;
    private TextView scoreInfoTextView;
    private TextView scoreText;
    private TextView roundText;
    private CountDownView countDownView;

    /**
     * allSpots is the set of targets drawn on the map (the pre-zoomed spots map), while
     * spotsInRound is the prefix of it that is actually asked; both are views over one shuffled
     * list.
     */
    private List<Spot> allSpots;
    private List<Spot> spotsInRound;
    private ListIterator<Spot> spotIterator;

    private Spot currentSpot;
    private Spot selectedSpot;
    /**
     * Spots answered wrongly or too late, in round order; mastery scoring counts them as misses
     * and the visited-places list marks them.
     */
    private List<Spot> missedSpots;

    /**
     * Target total score for mastery mode, set only in mastery setup and compared with the final
     * score in the game-over dialog.
     */
    private int challengeLimit;

    private String selectedGame;
    private int selectedLevel;

    /**
     * Step codes for advanceGameState; TIME_UP is also the Message what that the countdown thread
     * posts and stopCountdown removes.
     */
    private static final int TIME_UP = 6;
    private static final int START_ROUND = 5;
    private static final int NEXT_ROUND = 2;
    private static final int SHOW_ROUND_MESSAGE = 1;
    private static final int START_GAME = 0;
    private static final int QUIT = 4;
    private static final int RESUME_AFTER_PAUSE = 3;

    /**
     * Dialog ids for showGameDialog, which builds a new dialog for each id on every call.
     */
    private static final int TIME_ATTACK_PLAYER_READY_DIALOG = 9;
    private static final int TIME_ATTACK_ROUND_INFO_DIALOG = 13;
    private static final int TIME_ATTACK_SHOW_TIMEOUT_DIALOG = 14;
    private static final int TIME_ATTACK_PAUSE_DIALOG = 10;
    private static final int TIME_ATTACK_QUIT_DIALOG = 11;
    private static final int TIME_ATTACK_GAME_OVER_DIALOG = 12;

    /**
     * roundStartTime is set by startCountdown and pauseTime by stopCountdown; their difference is
     * the time used in the round.
     */
    private long roundStartTime;
    private long pauseTime;

    private int playerCount;

    private Thread countdownThread;
    /**
     * Milliseconds left when the activity was paused mid-round, or 0 when no countdown was
     * running; onResume offers the resume dialog only when it is positive.
     */
    private int pausedMsLeft;

    private boolean multiplayer = false;

    private ArrayList<ScoreTracker> players;
    private ScoreTracker currentPlayer;

    private Animation zoomOutAnimation;

    private Handler handler;
    /**
     * Both are set in the last mastery round and read by the game-over dialog.
     */
    private boolean highScoreReached = false;
    private int hitCount = 0;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.silentSignIn();

        setContentView(R.layout.timeattackgameviewlayout);

        // Ads are loaded only while full-version features are locked; onDestroy destroys the view
        // only if it was created here.
        if (GlobalGameUtils.isFullVersionFeaturesLocked()) {
            adView = (AdView) this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        }

        // When language strings load, the beta label is shown and the info panel becomes
        // clickable; onLanguageChanged repeats this check later.
        if (loadLanguageStrings()) {
            findViewById(R.id.time_attack_beta_textview).setVisibility(View.VISIBLE);
            findViewById(R.id.time_attack_infopanel).setClickable(true);
            submitLanguageScore();
        } else {
            findViewById(R.id.time_attack_infopanel).setClickable(false);
        }

        targetTextView = (TextView) findViewById(R.id.time_attack_target_textview);
        scoreInfoTextView = (TextView) findViewById(R.id.time_attack_textview_score_info);

        pinDisabledButton = (ImageView) findViewById(R.id.time_attack_pin_disabled_button);
        pinButton = (ImageView) findViewById(R.id.time_attack_pin_button);
        nextButton = (ImageView) findViewById(R.id.time_attack_next_button);
        targetFlagIcon = (ImageView) findViewById(R.id.time_attack_target_flag_icon);

        countDownView = (CountDownView) findViewById(R.id.time_attack_countdownview);
        scoreText = (TextView) findViewById(R.id.time_attack_score_text);
        roundText = (TextView) findViewById(R.id.time_attack_round_text);

        zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_animation);

        gameView = (ClickGameView) findViewById(R.id.time_attack_gameview);
        gameView.setGameViewZoomLevelChangesListener(this);
        gameView.setClickGameViewListener(this);

        Bundle gameSetup = this.getIntent().getBundleExtra(GlobalGameUtils.GAME_SETUP_EXTRA);
        // A missing setup bundle selects multiplayer mode; the bundle's game and level select
        // mastery mode.
        if (gameSetup == null) { // multiplayer

            multiplayer = true;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            // Both counts are stored as strings in preferences, so they are parsed here, falling
            // back to the setup defaults when unset.
            playerCount = Integer.parseInt(prefs.getString(TimeAttackSetupFragment.timeAttackNrOfPlayersKey,
                    TimeAttackSetupFragment.defaultTimeAttackNrOfPlayers));

            roundCount = Integer.parseInt(prefs.getString(TimeAttackSetupFragment.timeAttackNrOfRoundsKey,
                    TimeAttackSetupFragment.defaultTimeAttackNrOfRounds));

            allSpots = getAppSpotGenerator().generateSpotsListFromPrefs(
                    getResources().getXml(R.xml.timeattackplaces), prefs.getAll());

            Collections.shuffle(allSpots);

            // A round count larger than the available spots is clamped so that subList stays in
            // range; 12 rounds with 8 spots gives 8 rounds.
            if (roundCount > allSpots.size()) {
                roundCount = allSpots.size();
            }

            // Rounds are the first roundCount spots of the shuffled list, but all spots are still
            // placed on the map below.
            spotsInRound = allSpots.subList(0, roundCount);

            gameView.setPreZoomedSpotsMap(
                    getAppSpotGenerator().generatePreZoomedSpotsMap(GlobalGameUtils.getMapType(), allSpots));

            // The iterator hands out one spot per round through showNextSpot; a multiplayer turn
            // restarts it so that every player gets the same targets.
            spotIterator = spotsInRound.listIterator();
            missedSpots = new ArrayList<>();

        } else { // mastery

            multiplayer = false;

            selectedGame = gameSetup.getString(GlobalGameUtils.GAME_KEY);
            selectedLevel = gameSetup.getInt(GlobalGameUtils.LEVEL_KEY);

            // Mastery always asks 10 targets; pickSpotCount decides how many spots are on the map,
            // so higher levels add more distracting targets.
            roundCount = 10;

            allSpots = getAppSpotGenerator().generateSpotsListForOneSpotType(
                    getResources().getXml(R.xml.timeattackplaces), selectedGame);
            Collections.shuffle(allSpots);

            // Shuffling before trimming makes both the map spots and the asked spots a random
            // pick; 40 spots at level 1 leave 25 on the map, of which the first 10 are asked.
            allSpots = allSpots.subList(0, pickSpotCount(allSpots, selectedLevel));

            spotsInRound = allSpots.subList(0, roundCount);

            gameView.setPreZoomedSpotsMap(
                    getAppSpotGenerator().generatePreZoomedSpotsMap(GlobalGameUtils.getMapType(), allSpots));

            spotIterator = spotsInRound.listIterator();

            playerCount = 1;
            missedSpots = new ArrayList<>();

            // With 10 rounds the limit is 15000 points for level 0 or 3 and above, 16000 for level
            // 1, and 17000 for level 2.
            challengeLimit = computeChallengeLimit(selectedLevel, roundCount);

        }

        // Receives the countdown thread's TIME_UP message on the thread that created it, here the
        // UI thread; messages that arrive while finishing are dropped.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!isFinishing()) {
                    advanceGameState(TIME_UP);
                }
            }
        };

        // Must run last, because it needs playerCount and opens the info dialog whose OK starts
        // the game.
        initPlayers();
    }

    /**
     * Multiplies the round count by a per-level factor and by 100 points; for example, level 2
     * with 10 rounds gives 10 * 17 * 100 = 17000.
     */
    private int computeChallengeLimit(int gameLevel, int roundCount) {
        if (gameLevel == 1) {
            return roundCount * 16 * POINTS_PER_CORRECT_SPOT;
        } else if (gameLevel == 2) {
            return roundCount * 17 * POINTS_PER_CORRECT_SPOT;
        } else {
            return roundCount * 15 * POINTS_PER_CORRECT_SPOT;
        }
    }

    /**
     * Bonus for a correct pin is one point per 10 ms left of the 20 s round. The time runs from
     * the roundStartTime that startCountdown sets to the pauseTime that stopCountdown stamps.
     * Pinning after 4.5 s gives (20000 - 4500) / 10 = 1550, and at or past 20 s it is 0. The
     * largest possible value, 2000, matches the "2000" max points shown in the info dialog.
     */
    private int remainingTimeBonus() {
        int duration = (int) (pauseTime - roundStartTime);
        int remaining = (ROUND_DURATION_MS - duration) / 10;
        return remaining > 0 ? remaining : 0;
    }

    /**
     * Clears the round texts and the timer and hides the flag, so that nothing from the previous
     * round or player shows behind the next dialog.
     */
    private void resetRoundViews() {
        targetTextView.setText("");
        scoreInfoTextView.setText("");
        scoreText.setText("");
        roundText.setText("");
        countDownView.resetTimer();
        targetFlagIcon.setVisibility(View.GONE);
    }

    /**
     * Single entry point for game progress: the dialog buttons, the pin and next buttons and the
     * Handler call it with one step code each.
     */
    private void advanceGameState(int step) {
        if (step == START_GAME) {

            resetRoundViews();

            // Every game starts with the first player in the list; later multiplayer turns change
            // currentPlayer in the last-round branch.
            currentPlayer = players.get(0);
            gameView.setCenterAndPin(currentPlayer.getPinImageId(), SpotLocator.spotLocationFor(selectedGame));

            // Multiplayer waits for the ready dialog, whose OK runs START_ROUND; mastery starts
            // its first round at once.
            if (multiplayer) {
                showGameDialog(TIME_ATTACK_PLAYER_READY_DIALOG);
            } else { // Mastery

                showNextSpot();
                scoreText.setText("0");
                roundText.setText((roundIndex + 1) + " / " + roundCount);

                startCountdown(ROUND_DURATION_MS, ROUND_DURATION_MS);

            }

        } else if (step == START_ROUND) {

            showNextSpot();
            scoreText.setText("0");
            roundText.setText((roundIndex + 1) + " / " + roundCount);

            startCountdown(ROUND_DURATION_MS, ROUND_DURATION_MS);

        } else if (step == SHOW_ROUND_MESSAGE) {

            // Stopping first both stamps pauseTime at the moment of the pin and kills the thread,
            // so that TIME_UP cannot arrive after the round is scored.
            stopCountdown();

            if (currentSpot.equals(selectedSpot)) {
                // Pinning the right spot 4.5 s into the round gives a bonus of 1550 and the text
                // "4.5 s = ... points".
                int bonus = remainingTimeBonus();
                // A right spot with no time left counts as a timeout, which is added to
                // missedSpots like a miss.
                if (bonus > 0) {
                    currentPlayer.addTimeScore(bonus);
                    scoreInfoTextView.setText(((pauseTime - roundStartTime) / 1000d)
                            + " s = " + currentPlayer.getPointsWithBonus() + " points");
                    scoreText.setText(currentPlayer.getTotalScore() + "");

                    scoreText.startAnimation(zoomOutAnimation);
                    GlobalGameUtils.playHitSound();

                    unlockAchievements(DialogViewFactory.getEarnedAchievements(this, currentPlayer));
                } else { // timed out
                    scoreInfoTextView.setText(getString(R.string.times_up) + " = 0 points");
                    missedSpots.add(currentSpot);
                    GlobalGameUtils.playMissSound();
                }

                // Runs for a correct spot whether or not time was left; a wrong pick instead
                // animates the map to the true target.
                gameView.showBoostAt(currentSpot, currentPlayer.getCategory());

            } else {
                scoreInfoTextView.setText("Miss = 0 points");
                missedSpots.add(currentSpot);
                gameView.animateToTarget(currentSpot);

                GlobalGameUtils.playMissSound();
            }

            // After scoring, only the next button is shown, so the player must press it to reach
            // NEXT_ROUND.
            selectPinButton(nextButton);

        } else if (step == NEXT_ROUND) {

            stopCountdown();

            gameView.reset();

            roundIndex++;

            // Both checks are needed: roundCount bounds the rounds, and hasNext protects
            // showNextSpot from an exhausted iterator.
            if (roundIndex < roundCount && spotIterator.hasNext()) {

                // The pin stays disabled until onSpotChanged reports a selection for the new
                // round.
                selectPinButton(pinDisabledButton);

                roundText.setText((roundIndex + 1) + " / " + roundCount);

                startCountdown(ROUND_DURATION_MS, ROUND_DURATION_MS);
                showNextSpot();
            } else { // last round

                if (multiplayer) {

                    // The current player's index is used directly as the list position of the next
                    // player, so the game ends once it reaches the number of players.
                    int currentPlayerIndex = currentPlayer.getIndex();

                    int nrOfPlayers = players.size();

                    resetRoundViews();

                    if (currentPlayerIndex >= nrOfPlayers) {
                        showGameDialog(TIME_ATTACK_GAME_OVER_DIALOG);
                    } else {
                        currentPlayer = players.get(currentPlayer.getIndex());

                        gameView.setCenterAndPin(currentPlayer.getPinImageId(), SpotLocator.spotLocationFor(selectedGame));
                        // Each new player replays the same spotsInRound from the first round with
                        // a fresh iterator.
                        roundIndex = 0;
                        spotIterator = spotsInRound.listIterator();
                        selectPinButton(pinDisabledButton);
                        showGameDialog(TIME_ATTACK_PLAYER_READY_DIALOG);
                    }

                } else { // Mastery
                    resetRoundViews();

                    // Hits are rounds minus misses; 10 rounds with 3 misses give 7.
                    hitCount = spotsInRound.size() - missedSpots.size();

                    // saveScore's result decides whether the game-over dialog shows the high-score
                    // banner.
                    highScoreReached = GlobalGameUtils.saveScore(selectedGame, selectedLevel,
                            currentPlayer.getTotalScore(), hitCount, spotsInRound.size());
                    submitChallengeScore(selectedGame, selectedLevel, currentPlayer.getTotalScore());
                    showGameDialog(TIME_ATTACK_GAME_OVER_DIALOG);
                }
            }
        } else if (step == QUIT) {
            // The thread is stopped before finishing, so that no TIME_UP message reaches an
            // activity that is closing.
            stopCountdown();
            finish();
        } else if (step == RESUME_AFTER_PAUSE) {
            // Resuming passes the full limit with the saved time left, so the timer scale stays at
            // 20 s and startCountdown shifts roundStartTime back by the time already used.
            startCountdown(ROUND_DURATION_MS, pausedMsLeft);
        } else if (step == TIME_UP) {
            // OK in this dialog leads to SHOW_ROUND_MESSAGE, which stamps pauseTime only then, so
            // time spent in the dialog also counts against the bonus.
            showGameDialog(TIME_ATTACK_SHOW_TIMEOUT_DIALOG);
        }
    }

    /**
     * Sorts players in place by their own ordering and turns each into a row keyed by the
     * adapter's from-names in the game-over dialog.
     */
    private ArrayList<HashMap<String, String>> buildPlayerScores() {
        ArrayList<HashMap<String, String>> scores = new ArrayList<HashMap<String, String>>();
        Collections.sort(players);
        for (ScoreTracker tracker : players) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("gamescore_player_pin", "" + tracker.getPinImageId());
            map.put("gamescore_text", tracker.getName() + ": " + tracker.getTotalScore());
            scores.add(map);
        }
        return scores;
    }

    /**
     * Lists the asked spots from the first round up to currentSpot, in round order, as rows with a
     * result icon and a localized name.
     */
    private ArrayList<HashMap<String, String>> buildVisitedPlacesList() {
        ArrayList<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();

        // lastIndexOf gives the last round reached; if currentSpot is not in the list, the index
        // is -1 and the list is empty.
        int currentSpotIndex = spotsInRound.lastIndexOf(currentSpot);

        List<Spot> visitedSpots = spotsInRound.subList(0, currentSpotIndex + 1);

        for (Spot spot : visitedSpots) {
            HashMap<String, String> map = new HashMap<String, String>();

            int flagId;

            // With several players missedSpots mixes everyone's misses, so every row gets the same
            // neutral icon instead of a per-spot result.
            if (multiplayer && playerCount != 1) {
                flagId = R.drawable.icon_incorrect_2;
            } else {
                flagId = R.drawable.icon_correct;
                if (missedSpots.contains(spot)) {
                    flagId = R.drawable.icon_incorrect;
                }
            }

            map.put("visitedplaces_correct_icon", flagId + "");
            map.put("visitedplaces_text", localizePlaceName(spot.getName()) + "");
            places.add(map);
        }

        return places;
    }

    /**
     * Chooses how many spots stay on the map by pool size and level: above 30 spots it is 20, 25
     * or all; from 15 to 30 it is 10, 15 or all; below that it is 10, 12 or all, for level 0,
     * level 1 and any other level.
     */
    private int pickSpotCount(List<Spot> allSpots, int level) {
        int spots;

        if (allSpots.size() > 30) {
            if (level == 0) {
                spots = 20;
            } else if (level == 1) {
                spots = 25;
            } else {
                spots = allSpots.size();
            }
        } else if (allSpots.size() > 14) {
            if (level == 0) {
                spots = 10;
            } else if (level == 1) {
                spots = 15;
            } else {
                spots = allSpots.size();
            }
        } else {
            if (level == 0) {
                spots = 10;
            } else if (level == 1) {
                spots = 12;
            } else {
                spots = allSpots.size();
            }
        }

        return spots;
    }

    /**
     * Creates players numbered from 1, each with the pin drawable mm_pin_N and the color string at
     * position N - 1, so the color array needs at least playerCount entries.
     */
    private void initPlayers() {
        players = new ArrayList<ScoreTracker>();

        String[] playerColors = getResources().getStringArray(R.array.player_colors);

        for (int i = 1; i <= playerCount; i++) {
            String pinDrawableName = "mm_pin_" + (i);
            int pinImageId = getDrawableId(pinDrawableName);
            players.add(new ScoreTracker(playerColors[i - 1], i, pinImageId));
        }

        // Game flow starts from this dialog; its OK runs START_GAME.
        showGameDialog(TIME_ATTACK_ROUND_INFO_DIALOG);
    }

    /**
     * Shows exactly one of the three controls: the disabled pin, the active pin or the next
     * button; an unknown view changes nothing.
     */
    private void selectPinButton(ImageView button) {
        if (button.equals(pinDisabledButton)) {
            pinDisabledButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        } else if (button.equals(pinButton)) {
            pinDisabledButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);

            pinButton.setVisibility(View.VISIBLE);

            // The early return skips the shared hiding of pinButton below, which would otherwise
            // undo the line above.
            return;
        } else if (button.equals(nextButton)) {
            pinDisabledButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        pinButton.setVisibility(View.GONE);
    }

    /**
     * Advances the shared iterator, so callers must know that a spot remains; sets currentSpot,
     * which the scoring step and the feedback text read.
     */
    private void showNextSpot() {
        currentSpot = spotIterator.next();

        targetTextView.setText(localizePlaceName(currentSpot.getName()));
        scoreInfoTextView.setText("");

        int flagResourceId = FlagsUtil.loadFlagResource(this, currentSpot.getName());
        // A resource id of 0 means there is no flag for this place, and the icon is hidden.
        if (flagResourceId != 0) {
            targetFlagIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), flagResourceId));
            targetFlagIcon.setVisibility(View.VISIBLE);
        } else {
            targetFlagIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public String getFeedbackText() {
        // Before the first spot is shown, no feedback prefix is given.
        if (currentSpot != null) {
            return "Wrong translation for " + localizePlaceName(currentSpot.getName()) +
                    " " + localizePlaceName(currentSpot.getHelper()) + " should be: ";
        } else {
            return "";
        }
    }

    @Override
    public void onZoomLevelChanged(int newZoomLevel, boolean canZoomOut) {
        // Zoom indicator views are found by the name time_attack_zoomlevel_N; levels without a
        // matching view are skipped, and only the new level is drawn active.
        for (int i = GlobalGameUtils.ZOOMLEVEL_MIN; i <= GlobalGameUtils.getMaxZoomLevel(); i++) {
            int imageViewId = getResources().getIdentifier("time_attack_zoomlevel_" + i, "id", getPackageName());
            if (imageViewId != 0) {
                ImageView zoomLevelImg = (ImageView) findViewById(imageViewId);
                zoomLevelImg.setImageResource(
                        i == newZoomLevel ? R.drawable.mm_zoom_level_active : R.drawable.mm_zoom_level_inactive);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showGameDialog(TIME_ATTACK_QUIT_DIALOG);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Records time left only when a countdown thread is still running; otherwise 0 keeps
        // onResume from showing the pause dialog between rounds.
        if (countdownThread == null || !countdownThread.isAlive() || countdownThread.isInterrupted()) {
            pausedMsLeft = 0;
        } else {
            pausedMsLeft = countDownView.getMsLeft();
        }
        // Stops the clock while paused; the saved milliseconds are restored through the pause
        // dialog and RESUME_AFTER_PAUSE.
        stopCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pausedMsLeft > 0) {
            showGameDialog(TIME_ATTACK_PAUSE_DIALOG);
        }
    }

    @Override
    protected void onStop() {
        gameView.clearBitmapCache();
        super.onStop();
    }

    @Override
    public void backNavPressed(View v) {
        showGameDialog(TIME_ATTACK_QUIT_DIALOG);
    }

    @Override
    public void onSpotChanged(Spot selected) {
        // Any map selection enables the pin button; the pick is judged only when the pin button
        // runs SHOW_ROUND_MESSAGE.
        selectPinButton(pinButton);
        this.selectedSpot = selected;
    }

    @Override
    public void onSignInFailed() {

    }

    @Override
    public void onSignedIn() {

    }

    @Override
    public void reportBetaFeedBack(View view) {
        super.reportBetaFeedBack(view);
    }

    @Override
    public void showPopUpMenu(View view) {
        super.showPopUpMenu(view);
    }

    /**
     * The pre-zoomed map is rebuilt after the toggle from all map spots, because it is generated
     * for the current map type.
     */
    public void swithMapType(View view) {
        if (gameView != null) {
            showSwitchMapPromo();
            gameView.toggleMapType();
            gameView.setPreZoomedSpotsMap(
                    getAppSpotGenerator().generatePreZoomedSpotsMap(GlobalGameUtils.getMapType(), allSpots));
        }
    }

    public void timeAttackNextButtonPressed(View view) {
        advanceGameState(NEXT_ROUND);
    }

    public void timeAttackPinButtonPressed(View view) {
        advanceGameState(SHOW_ROUND_MESSAGE);
    }

    /**
     * Every dialog is non-cancelable, so back cannot dismiss it and the flow continues only
     * through its buttons; the search key is swallowed.
     */
    protected void showGameDialog(int dialogId) {
        AlertDialog dialog = new AlertDialog(this, R.style.mapmaster_dialog_theme) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                    return true; // Pretend we processed it
                }
                return false; // Any other keys are still processed as normal

            }
        });

        dialog.setCancelable(false);

        switch (dialogId) {
            case TIME_ATTACK_PLAYER_READY_DIALOG: {
                dialog.setCustomTitle(createTitleWithImageView(currentPlayer
                        .getName() + " " + getString(R.string.player), currentPlayer.getPinImageId()));
                dialog.setTitle("ARE YOU READY");
                dialog.setView(createTextContentView("Get ready for " + roundCount + " rounds"));

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                advanceGameState(START_ROUND);
                            }
                        });
            }
            break;
            // The countdown keeps running while this dialog is open; only Yes stops it through
            // QUIT, and No simply closes the dialog.
            case TIME_ATTACK_QUIT_DIALOG:
                dialog.setView(createTextContentView(getString(R.string.sure_you_want_to_quit)));
                dialog.setCustomTitle(createTitleOnlyView(getString(R.string.quit)));

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                advanceGameState(QUIT);
                            }
                        });

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                break;
            case TIME_ATTACK_ROUND_INFO_DIALOG: {
                String roundInfo = getString(R.string.info_time_attack_title);

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                LinearLayout timeAttackInfoLayout = (LinearLayout) inflater
                        .inflate(R.layout.dialogtimeattackgameinfolayout, null);

                // Multiplayer shows the player count and hides the mastery limit and
                // targets-on-map rows; mastery shows the limit and map target count instead.
                if (multiplayer) {
                    TextView nrOfPlayers = (TextView) timeAttackInfoLayout
                            .findViewById(R.id.time_attack_nr_of_players_text);
                    nrOfPlayers.setText(players.size() + "");

                    timeAttackInfoLayout.findViewById(R.id.time_attack_layout_mapmasterlimit).setVisibility(View.GONE);

                    timeAttackInfoLayout.findViewById(R.id.time_attack_targets_nr_of_targets_on_map_text).setVisibility(View.GONE);

                    TextView maxPointsText = (TextView) timeAttackInfoLayout
                            .findViewById(R.id.time_attack_target_max_points_text);
                    // 2000 is the largest bonus remainingTimeBonus can give, for a pin at 0 ms.
                    maxPointsText
                            .setText(getString(R.string.info_max_points) + " " + "2000");
                } else {
                    TextView limitText = (TextView) timeAttackInfoLayout.findViewById(R.id.time_attack_mapmasterlimit_text);
                    limitText.setText(challengeLimit + " points");

                    timeAttackInfoLayout.findViewById(R.id.time_attack_layout_nr_of_players).setVisibility(View.GONE);

                    TextView nrOfTargetsOnMapText = (TextView) timeAttackInfoLayout
                            .findViewById(R.id.time_attack_targets_nr_of_targets_on_map_text);
                    nrOfTargetsOnMapText.setText("Targets on map:" + allSpots.size());

                    TextView maxPointsText = (TextView) timeAttackInfoLayout.findViewById(R.id.time_attack_target_max_points_text);
                    maxPointsText
                            .setText(getString(R.string.info_max_points) + " " + "2000");

                }

                TextView timeLimitText = (TextView) timeAttackInfoLayout.findViewById(R.id.time_attack_time_limit_text);
                timeLimitText.setText((ROUND_DURATION_MS / 1000) + getString(R.string.time_limit_seconds));
                TextView nrOfTargets = (TextView) timeAttackInfoLayout
                        .findViewById(R.id.time_attack_targets_nr_of_targets_text);
                nrOfTargets.setText("Targets to hit:" + roundCount);

                dialog.setCustomTitle(createTitleWithTextView(roundInfo, getString(R.string.info_time_attack_tip)));
                dialog.setView(timeAttackInfoLayout);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                advanceGameState(START_GAME);
                            }
                        });
            }
            break;
            case TIME_ATTACK_SHOW_TIMEOUT_DIALOG:
                dialog.setCustomTitle(createTitleOnlyView(getString(R.string.times_up)));
                dialog.setView(createTextContentView("Click OK to see target location"));

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                advanceGameState(SHOW_ROUND_MESSAGE);
                            }
                        });
                break;

            case TIME_ATTACK_PAUSE_DIALOG:
                dialog.setCustomTitle(createTitleOnlyView(getString(R.string.game_paused)));
                dialog.setView(createTextContentView("Click button to resume game"));

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.resume),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                advanceGameState(RESUME_AFTER_PAUSE);
                            }
                        });
                break;
            case TIME_ATTACK_GAME_OVER_DIALOG:

                // finish only marks the activity as finishing; the rest of the dialog is still
                // built below.
                if (currentPlayer == null) {
                    finish();
                }

                if (multiplayer) {
                    dialog.setCustomTitle(createTitleOnlyView(getString(R.string.game_over_final_scores)));

                    LayoutInflater genericInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    LinearLayout scoreLayout = (LinearLayout) genericInflater.inflate(R.layout.defaultlistlayout, null);
                    ListView scoreList = (ListView) scoreLayout.findViewById(R.id.default_list_layout);

                    ArrayList<HashMap<String, String>> playerScores = buildPlayerScores();

                    WhiteBackgroundAdapter adapter = new WhiteBackgroundAdapter(this, playerScores,
                            R.layout.listitemgamescore, new String[]{"gamescore_player_pin", "gamescore_text"},
                            new int[]{R.id.gamescore_player_pin, R.id.gamescore_text});
                    scoreList.setAdapter(adapter);

                    dialog.setView(scoreLayout);
                    dialog.setTitle("GAME OVER");

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Result code 75 is returned to the caller before finishing.
                                    setResult(75);
                                    finish();
                                }
                            });
                } else {
                    LayoutInflater genericInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    LinearLayout challangeStatsLayout = (LinearLayout) genericInflater.inflate(R.layout.dialoggameoverchallangelayout, null);
                    TextView scoreTextView = (TextView) challangeStatsLayout.findViewById(R.id.gameover_score_text);

                    scoreTextView.setText(getString(R.string.score) + currentPlayer.getTotalScore());
                    TextView hitsTextView = (TextView) challangeStatsLayout.findViewById(R.id.gameover_hits_text);

                    hitsTextView.setText(getString(R.string.hits) + hitCount);

                    // Reaching the limit unlocks the mastery achievement, saves the level as
                    // mastered and shows the banner; at level 1, 16000 points qualify.
                    if (currentPlayer.getTotalScore() >= challengeLimit) {
                        unlockAchievement(DialogViewFactory.getTimeAttackMasteredAchievementId(this, selectedGame, selectedLevel));
                        GlobalGameUtils.saveChallangeMastered(selectedGame, selectedLevel);
                        challangeStatsLayout.findViewById(R.id.gameover_mapmaster_layout).setVisibility(View.VISIBLE);
                    }

                    if (highScoreReached) {
                        challangeStatsLayout.findViewById(R.id.gameover_highscore_layout).setVisibility(View.VISIBLE);
                    }
                    dialog.setCustomTitle(challangeStatsLayout);

                    LayoutInflater visitedPlacesInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    LinearLayout visitedPlacesLayout = (LinearLayout) visitedPlacesInflater
                            .inflate(R.layout.defaultlistlayout, null);
                    ListView visitedPlacesList = (ListView) visitedPlacesLayout.findViewById(R.id.default_list_layout);

                    ArrayList<HashMap<String, String>> mapmasterVisitedPlacesList = buildVisitedPlacesList();

                    WhiteBackgroundAdapter visitedPlacesAdapter = new WhiteBackgroundAdapter(this,
                            mapmasterVisitedPlacesList, R.layout.listitemvisitedplace,
                            new String[]{"visitedplaces_correct_icon", "visitedplaces_text"},
                            new int[]{R.id.visitedplaces_correct_icon, R.id.visitedplaces_text});

                    visitedPlacesList.setDividerHeight(1);
                    visitedPlacesList.setAdapter(visitedPlacesAdapter);
                    visitedPlacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                            // Row positions match spotsInRound, because the visited list is a
                            // prefix of it in the same order.
                            Spot selectedSpot = spotsInRound.get(position);
                            openWikipedia(selectedSpot);
                        }
                    });

                    dialog.setView(visitedPlacesLayout);

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(75);
                                    finish();
                                }
                            });
                }
                break;
        }

        dialog.show();
    }

    /**
     * timeLimit sets the scale of the timer view and timeLeft where it starts. Resuming passes the
     * full limit together with the saved remaining time. roundStartTime is set back by the time
     * already used, so a resumed round keeps the time spent before the pause.
     */
    public void startCountdown(int timeLimit, int timeLeft) {
        // A limit of 0 starts no thread and leaves roundStartTime unchanged.
        if (timeLimit == 0) { // no time limit so no need to start countdown
            return;
        }
        // With 12000 ms left of 20000, roundStartTime becomes now minus 8000, so a pin one second
        // later scores (20000 - 9000) / 10 = 1100.
        roundStartTime = System.currentTimeMillis() - (timeLimit - timeLeft);
        countDownView.setTimeLimitMS(timeLimit);
        countDownView.setMsLeft(timeLeft);

        // Counts down in one-second steps off the UI thread and posts TIME_UP once the view
        // reports no time left; an interrupt during sleep ends the thread without posting.
        countdownThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (countDownView.getMsLeft() > 0) {
                        Thread.sleep(1000);
                        countDownView.reduceMsLeft(1000);
                    }
                    handler.sendMessage(Message.obtain(handler, TIME_UP));
                } catch (InterruptedException e) {
                    // do nothing
                }
            }
        };
        countdownThread.setName("time-attack-countdown-thread");
        countdownThread.start();
    }

    /**
     * Stamps pauseTime on every call, even with no thread running, which is the time
     * remainingTimeBonus measures against.
     */
    public void stopCountdown() {
        pauseTime = System.currentTimeMillis();

        if (countdownThread != null && countdownThread.isAlive()) {
            countdownThread.interrupt();
            try {
                // Joining waits until the thread has stopped, so it cannot post after this method
                // returns.
                countdownThread.join();
            } catch (InterruptedException e) {
                // the UI thread is not interrupted
            }
            countdownThread = null;
        }

        // Also drops a TIME_UP that was already queued before the interrupt landed.
        handler.removeMessages(TIME_UP);
    }

    public void zoomIn(View view) {
        if (gameView != null) {
            gameView.zoomIn();
        }
    }

    public void zoomOut(View view) {
        if (gameView != null) {
            gameView.zoomOut();
        }
    }

    /**
     * Repeats the language check from onCreate and additionally hides the beta label when strings
     * no longer load.
     */
    @Override public void onLanguageChanged() {
        if (loadLanguageStrings()) {
            findViewById(R.id.time_attack_beta_textview).setVisibility(View.VISIBLE);
            findViewById(R.id.time_attack_infopanel).setClickable(true);

            submitLanguageScore();
        } else {
            findViewById(R.id.time_attack_beta_textview).setVisibility(View.GONE);
            findViewById(R.id.time_attack_infopanel).setClickable(false);
        }
    }
}
