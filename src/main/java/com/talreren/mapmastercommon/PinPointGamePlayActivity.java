/*
 * Runs a map quiz in which each target place is named, the player drops a pin on the GameView, and
 * the distance from the pin to the target becomes the score. Setup comes either from default
 * shared preferences (normal mode, one or more players, a fixed number of rounds) or from an
 * intent bundle that builds a QuizRound challenge with a pin budget. Play is driven by
 * handleState, a switch over state codes. The on-screen buttons, the countdown handler and the
 * buttons of dialogs built in showStateDialog each feed it the next state. The shared fields
 * spots, spotIterator, roundIndex and currentPlayer carry progress between states, and each round
 * takes the next spot from the iterator.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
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
import com.talreren.mapmastercommon.utils.QuizRound;
import com.talreren.mapmastercommon.utils.ScoreTracker;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.SpotGenerator;
import com.talreren.mapmastercommon.utils.SpotsMetaData;
import com.talreren.mapmastercommon.utils.TileMath;
import com.talreren.mapmastercommon.views.CountDownView;
import com.talreren.mapmastercommon.views.GameView;
import com.talreren.mapmastercommon.views.WhiteBackgroundAdapter;
import com.talreren.mapmastercommon.views.ZoomLevelListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class PinPointGamePlayActivity extends GameServicesActivity implements View.OnClickListener, ZoomLevelListener {

  // Game modes
  private static final int NormalGameMode = 0;
  /**
   * Chosen when onCreate receives a setup bundle; it turns on pins, hits, challenge score
   * submission and the visited-places final dialog.
   */
  private static final int PointGameMasterMode = 1;

  // Game states handled by handleState
  private static final int STATE_RESTART = 0;
  private static final int STATE_MOVE_MADE = 1;
  private static final int STATE_NEXT_PLAYER = 2;
  private static final int STATE_ROUND_RESULT_VIEWED = 3;
  private static final int STATE_NEXT_ROUND = 4;
  private static final int STATE_SHOW_RESULTS_ON_MAP = 5;
  private static final int STATE_PLAYER_READY = 6;
  private static final int STATE_QUIT = 8;
  private static final int STATE_RESUME = 11;
  /**
   * Also the Message.what code the countdown thread sends, so stopCountdown can remove a pending
   * expiry by this code.
   */
  private static final int STATE_TIMES_UP = 12;

  // Dialogs shown by showStateDialog
  private static final int DialogTargetInfoState = 0;
  private static final int DialogQuitState = 1;
  private static final int DialogScoreRoundState = 2;
  private static final int DialogFinalScoreState = 3;
  private static final int DialogPinPlacedState = 5;
  private static final int DialogGamePausedState = 6;
  /**
   * The first dialog of a game, shown from createPlayers; its OK button starts play through
   * STATE_RESTART.
   */
  private static final int DialogInfoState = 8;

  /**
   * Target zone size, given to addDistanceScore together with the measured distance; the info
   * dialog shows targetDiameter / 1000 as max points, so 50000 shows 50.
   */
  private int targetDiameter;

  /**
   * When true, the helper name and its flag appear under the target name; challenges take it from
   * isTimed.
   */
  private boolean showHelp;

  /**
   * Always 1 in challenge mode; 1 skips the per-player ready and round-score dialogs, more than 1
   * uses them.
   */
  private int playerCount;

  /**
   * Zero-based round number, raised in STATE_NEXT_PLAYER after the last player moves; once it
   * reaches targetCount the game ends.
   */
  private int roundIndex;

  /**
   * Zero means untimed, and startCountdown then starts no thread.
   */
  private int timeLimitMs;

  /**
   * Number of rounds and also the number of spots requested from the generator.
   */
  private int targetCount;

  /**
   * One ScoreTracker per player with a 1-based index; buildFinalScoreRows sorts this list in
   * place.
   */
  private ArrayList<ScoreTracker> players;

  private ScoreTracker currentPlayer;

  /**
   * Null in normal mode; handed to the game view each time the map is reset for a player.
   */
  private Spot startSpot;
  
  private Spot targetSpot;
  
  private SpotGenerator spotGenerator;
  
  /**
   * Targets in play order; entries from the start up to targetSpot are the places already visited.
   */
  private List<Spot> spots;
  
  /**
   * Filled only in single-player games and read when choosing the visited-place icons.
   */
  private List<Spot> missedSpots;
  
  /**
   * Each next() consumes one target, once per round, from STATE_RESTART, STATE_NEXT_ROUND or the
   * single-player branch of STATE_NEXT_PLAYER.
   */
  private ListIterator<Spot> spotIterator;

  /**
   * This and the next two buttons are shown one at a time by showButton.
   */
  private ImageView moveMadeButton;

  private ImageView playerResultButton;

  private ImageView roundResultButton;

  private GameView gameView;

  private TextView targetText;

  private TextView targetHelperText;

  private ImageView flagIcon;

  /**
   * Holds the remaining milliseconds; the countdown thread reads and lowers it while the UI draws
   * it.
   */
  private CountDownView countDown;

  private TextView scoreText;
  
  private TextView livesText;

  private TextView roundText;

  private Animation zoomOutAnimation;

  /**
   * Milliseconds left when the activity paused while a timer ran; above 0 it makes onResume show
   * the paused dialog, and STATE_RESUME restarts the timer from it.
   */
  private int remainingMs;

  /**
   * Cleared while an event is handled and set again by showButton, so a second tap or a timeout
   * arriving meanwhile is ignored.
   */
  private boolean inputEnabled = true;

  /**
   * Created in onCreate on the UI thread, so the countdown thread's message is handled there.
   */
  private Handler handler;

  private Thread countdownThread;

  /**
   * Stays null unless ads were loaded, which onDestroy checks.
   */
  private AdView adView;

  private int gameMode;

  /**
   * Null in normal mode; in master mode it supplies pins, hits, limits and the challenge type and
   * difficulty.
   */
  private QuizRound challenge;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    super.silentSignIn();

    setContentView(R.layout.pinpointgameviewlayout);

    // Ads are requested and shown only while full-version features are locked.
    if (GlobalGameUtils.isFullVersionFeaturesLocked()) {
      adView = (AdView) findViewById(R.id.adView);
      AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);
      adView.setVisibility(AdView.VISIBLE);
    }

    // loadLanguageStrings fills the translation table. For a beta language the beta label shows,
    // the info panel can be tapped and the language score is sent.
    if (loadLanguageStrings()) {
      findViewById(R.id.gameview_beta_textview).setVisibility(View.VISIBLE);
      findViewById(R.id.gameview_infopanel).setClickable(true);
      submitLanguageScore();
    } else {
      findViewById(R.id.gameview_infopanel).setClickable(false);
    }
    
    // The generator is fetched through getAppSpotGenerator, so earlier inclusions are cleared
    // before this game adds its own.
    spotGenerator = getAppSpotGenerator();
    spotGenerator.clearSpotsToInclude();

    moveMadeButton = (ImageView) findViewById(R.id.gameview_move_made_button);
    moveMadeButton.setOnClickListener(this);
    playerResultButton = (ImageView) findViewById(R.id.game_view_player_result_viewed_button);
    playerResultButton.setOnClickListener(this);
    roundResultButton = (ImageView) findViewById(R.id.game_view_round_result_viewed_button);
    roundResultButton.setOnClickListener(this);

    gameView = (GameView) findViewById(R.id.gameview_gameview);
    gameView.setGameViewZoomLevelChangesListener(this);
    targetText = (TextView) findViewById(R.id.gameview_target_textview);
    targetHelperText = (TextView) findViewById(R.id.gameview_target_textview_helper);
    flagIcon = (ImageView) findViewById(R.id.gamview_flag_icon);
    countDown = (CountDownView) findViewById(R.id.gameview_countdownview);
    scoreText = (TextView) findViewById(R.id.gameview_score_text);
    livesText = (TextView) findViewById(R.id.gameview_lifes_text);
    roundText = (TextView) findViewById(R.id.gameview_round_text);

    zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_animation);

    Bundle setupBundle = getIntent().getBundleExtra(GlobalGameUtils.GAME_SETUP_EXTRA);

    // No setup bundle means a normal game configured from default shared preferences.
    if (setupBundle == null) {
      // fall back to shared preferences
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this
          .getBaseContext());
      // Settings are stored as strings, so a non-numeric value makes Integer.parseInt throw
      // NumberFormatException.
      playerCount = Integer.parseInt(prefs.getString(PointGameSetupFragment.nrOfPlayersKey,
          PointGameSetupFragment.defaultNrOfPlayers));
      // The stored limit is in seconds; "30" becomes 30000 ms.
      timeLimitMs = Integer.parseInt(prefs.getString(PointGameSetupFragment.timeLimitKey,
          PointGameSetupFragment.defaultTimeLimit)) * 1000;
      targetCount = Integer.parseInt(prefs.getString(PointGameSetupFragment.nrOfRoundsKey,
          PointGameSetupFragment.defaultNrOfRounds));
      targetDiameter = Integer.parseInt(prefs.getString(PointGameSetupFragment.targetZoneSizeKey,
          PointGameSetupFragment.defaultTargetZoneSize));
      showHelp = prefs.getBoolean("show_help", true);
            
      // The whole preference map is passed, and the generator reads which spot sets to include
      // from it.
      spotGenerator.addSpotsToInclude(prefs.getAll());
      
      XmlResourceParser xml = getResources().getXml(R.xml.pinpointplaces);
      // One random spot is generated per round.
      spots = spotGenerator.generateRandomSpots(xml, targetCount);
      spotIterator = spots.listIterator();

      startSpot = null;
      gameMode = NormalGameMode;
      // roundIndex is still 0 here, so the label reads "1 / N".
      roundText.setText((roundIndex + 1) + " / " + targetCount);
      livesText.setVisibility(View.GONE);
      findViewById(R.id.gameview_lifes_image).setVisibility(View.GONE);
    } else {
      playerCount = 1;
      int level = setupBundle.getInt(GlobalGameUtils.LEVEL_KEY);
      String type = setupBundle.getString(GlobalGameUtils.GAME_KEY);
            
      challenge = new QuizRound(type, level);
      startSpot = challenge.getStartSpot();
      timeLimitMs = challenge.getTimeLimit();
      targetDiameter = challenge.getDistanceLimit();
      // Helper text and flags show only for timed challenges.
      showHelp = challenge.isTimed();

      SpotsMetaData metaData = spotGenerator.getAllSpotsMetaData().get(type);
      // Every spot of the challenge type becomes a target, so finishing all rounds covers the
      // whole set.
      targetCount = metaData.getSize();
            
      spotGenerator.addSpotsToInclude(type);
      XmlResourceParser xml = getResources().getXml(R.xml.pinpointplaces);
      spots = spotGenerator.generateRandomSpots(xml, targetCount);
      spotIterator = spots.listIterator();

      // In challenge mode livesText shows the number of pins left.
      livesText.setText(getString(R.string.game_view_challange_pins_text) + " "
          + challenge.getPins());
      roundText.setText("1 / " + targetCount);
      gameMode = PointGameMasterMode;
    }
    
    missedSpots = new ArrayList<Spot>();

    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        // A message that arrives after finishing begins, or after input was already taken by a
        // move, is dropped; otherwise input is locked and the times-up dialog follows.
        if (!isFinishing()) {
          if (inputEnabled) {
            setInputEnabled(false);
            handleState(STATE_TIMES_UP);
          }
        }
      }
    };

    // createPlayers ends by showing the info dialog, whose OK button starts the first round.
    roundIndex = 0;
    createPlayers();
  }


  /**
   * Sorts players in place by ScoreTracker's ordering, then builds one row per player; challenge
   * rows also show hits out of targetCount, for example 7 / 10.
   */
  private ArrayList<HashMap<String, String>> buildFinalScoreRows() {

    ArrayList<HashMap<String, String>> gameScoreData = new ArrayList<HashMap<String, String>>();
    Collections.sort(players);

    for (ScoreTracker userScore : players) {
      HashMap<String, String> item = new HashMap<String, String>();
      item.put("gamescore_player_pin", "" + userScore.getPinImageId());

      if (gameMode == PointGameMasterMode) {
        item.put("gamescore_text",
            getString(R.string.score) + " " + userScore.getTotalScore() +
            "\n" + getString(R.string.hits) + " " + challenge.getHits() +
            " / " + targetCount);
      } else {
        item.put("gamescore_text", userScore.getName() + ": " + userScore.getTotalScore());
      }

      gameScoreData.add(item);
    }

    return gameScoreData;
  }

  /**
   * Builds one row per player, in list order, with the round points including bonus, the distance
   * to the target and the running total.
   */
  private ArrayList<HashMap<String, String>> buildRoundScoreRows() {

    ArrayList<HashMap<String, String>> gameScoreData = new ArrayList<HashMap<String, String>>();

    for (ScoreTracker userScore : players) {
      HashMap<String, String> item = new HashMap<String, String>();
      item.put("roundscore_player_pin", "" + userScore.getPinImageId());
      item.put("roundscore_text", userScore.getName() + ": " + userScore.getPointsWithBonus());
      item.put(
        "roundscore_distance",
        getString(R.string.distance_to_target) + " "
            + GlobalGameUtils.createDistanceString(userScore.getDistance())
      );
      item.put("roundscore_total_score", "" + userScore.getTotalScore());

      gameScoreData.add(item);
    }

    return gameScoreData;
  }

  private void clearTargetLabels() {
    targetText.setText("");
    targetHelperText.setText("");
  }
  
  /**
   * Rows cover spots from index 0 through the current target; with targetSpot at index 3 that is 4
   * rows, so row positions equal indices in spots.
   */
  private ArrayList<HashMap<String, String>> buildVisitedPlaceRows() {

    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

    int index = spots.lastIndexOf(targetSpot);
    for (Spot spot : spots.subList(0, index + 1)) {
      HashMap<String, String> item = new HashMap<String, String>();
      
      // Single-player and challenge games show a missed or correct marker from missedSpots;
      // multi-player normal games always show the hit marker.
      item.put("visitedplaces_correct_icon", gameMode == PointGameMasterMode
          || playerCount == 1 ? missedSpots.contains(spot) ? ("" + R.drawable.mm_marker_missed)
          : ("" + R.drawable.mm_marker_correct) : ("" + R.drawable.mm_marker_hit));

      item.put("visitedplaces_text", "" + localizePlaceName(spot.getName()));

      data.add(item);
    }

    return data;
  }

  /**
   * Player i gets entry i-1 of player_colors as its first constructor argument and drawable
   * mm_pin_i, so the array needs at least playerCount entries.
   */
  private void createPlayers() {

    players = new ArrayList<ScoreTracker>();

    String[] playerColors = getResources().getStringArray(R.array.player_colors);

    for (int index = 1; index <= playerCount; index++) {
      int drawableId = getDrawableId("mm_pin_" + index);
      players.add(new ScoreTracker(playerColors[index - 1], index, drawableId));
    }

    showStateDialog(DialogInfoState);
  }

  /**
   * Synchronized because both click handling and the timeout path change this flag.
   */
  private synchronized void setInputEnabled(boolean state) {
    inputEnabled = state;
  }

  /**
   * Exactly one of the three action buttons stays visible; re-enabling input here is the point
   * where a handled event releases the lock.
   */
  private void showButton(ImageView button) {

    if (button.equals(moveMadeButton)) {
      moveMadeButton.setVisibility(ImageView.VISIBLE);
      playerResultButton.setVisibility(ImageView.GONE);
      roundResultButton.setVisibility(ImageView.GONE);
    } else if (button.equals(playerResultButton)) {
      moveMadeButton.setVisibility(ImageView.GONE);
      playerResultButton.setVisibility(ImageView.VISIBLE);
      roundResultButton.setVisibility(ImageView.GONE);
    } else if (button.equals(roundResultButton)) {
      moveMadeButton.setVisibility(ImageView.GONE);
      playerResultButton.setVisibility(ImageView.GONE);
      roundResultButton.setVisibility(ImageView.VISIBLE);
    }

    setInputEnabled(true);
  }

  /**
   * The flag is shown only when FlagsUtil returns a non-zero resource id; this method never hides
   * it, showDistanceHint does.
   */
  private void showTargetInfo() {

    targetText.setText(localizePlaceName(targetSpot.getName()));

    if (showHelp) {
      targetHelperText.setText(localizePlaceName(targetSpot.getHelper()));
      int id = FlagsUtil.loadFlagResource(this, targetSpot.getHelper());
      if (id != 0) {
        flagIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), id));
        flagIcon.setVisibility(View.VISIBLE);
      }
    } else {
      targetHelperText.setText("");
    }
  }

  /**
   * Hides the flag and, when show is true, replaces the helper line with the current player's
   * distance to the target.
   */
  private void showDistanceHint(boolean show) {
  	
    flagIcon.setVisibility(View.GONE);
    targetText.setText(localizePlaceName(targetSpot.getName()));
    
    targetHelperText.setText(show ? getString(R.string.distance_to_target) + " "
        + GlobalGameUtils.createDistanceString(currentPlayer.getDistance()) : "");
    
  }

  /**
   * A limit of 0 starts no thread. Otherwise the thread sleeps one second per tick and lowers the
   * view by 1000 ms; a 30000 ms limit posts the expiry after about 30 ticks.
   */
  public void startCountdown(int limitMs, int msLeft) {

    if (limitMs != 0) {

      countDown.setTimeLimitMS(limitMs);
      countDown.setMsLeft(msLeft);

      countdownThread = new Thread() {
        @Override
        public void run() {
          try {
            while (countDown.getMsLeft() > 0) {
              Thread.sleep(1000);
              countDown.reduceMsLeft(1000);
            }
            // tell the handler about the expiration
            handler.sendMessage(Message.obtain(handler, STATE_TIMES_UP));
          } catch (InterruptedException e) {
            // normal
          }
        }
      };
      countdownThread.setName("countdown-thread");
      countdownThread.start();
    }
  }

  public void stopCountdown() {
    // The queued expiry message is removed after the thread has ended. Otherwise a tick that
    // finished just before the interrupt could still report a timeout after the move was made.
    if (countdownThread != null && countdownThread.isAlive()) {
      countdownThread.interrupt();
      try {
        // Blocks the UI thread until the countdown thread ends, which happens as soon as its sleep
        // is interrupted.
        countdownThread.join();
      } catch (InterruptedException e) {
        // the UI thread is not interrupted
      }
      countdownThread = null;
    }
    handler.removeMessages(STATE_TIMES_UP);
  }

  /*
   * Performs action based on the state.
   */
  private void handleState(int state) {

    // Each state is reached from a button, a dialog button or the countdown handler; states that
    // end in showButton hand input back to the player.
    switch (state) {

    // Starts round one with the first player and consumes the first spot; a lone player sees the
    // target and timer at once, several players first get the ready dialog.
    case STATE_RESTART:
      currentPlayer = players.get(0);
      targetSpot = spotIterator.next();
      gameView.setStartSpot(startSpot);
      gameView.setPlayerAndResetMapAtStartSpot(currentPlayer);
      if (playerCount <= 1) {
        showTargetInfo();
        scoreText.setText("" + currentPlayer.getTotalScore());
        startCountdown(timeLimitMs, timeLimitMs);
      } else {
        showStateDialog(DialogTargetInfoState);
      }
      break;

    case STATE_MOVE_MADE:
      // Stopping the timer first keeps a late timeout from firing on a move already being scored.
      stopCountdown();
      // compute stuff,
      Spot moveSpot = gameView.getMove();
      currentPlayer.setSpot(moveSpot);
      int dist = TileMath.distanceMeters(moveSpot, targetSpot);

      currentPlayer.setDistance(dist);
      // The returned points decide hit or miss: 0 or less counts as a miss.
      int addedScore = currentPlayer.addDistanceScore(dist, targetDiameter);

      // In a challenge a miss costs one pin, while a hit is counted and may unlock achievements
      // based on the current player.
      if (gameMode == PointGameMasterMode) {
        if (addedScore <= 0) {
          challenge.decrementPins();
          livesText.setText(getString(R.string.game_view_challange_pins_text) + " "
              + challenge.getPins());
        } else if (addedScore > 0){
          challenge.recordHit();
          List<String> unlock = DialogViewFactory.getEarnedAchievements(this, currentPlayer);
          unlockAchievements(unlock);
        }
      }

      showDistanceHint(true);
      gameView.setInteractive(true);
      gameView.animateToTarget(targetSpot, currentPlayer, targetDiameter);

      // updates scores labels and plays sound
      if (addedScore > 0) {
        GlobalGameUtils.playHitSound();
        scoreText.setText("" + currentPlayer.getTotalScore());
        scoreText.startAnimation(zoomOutAnimation);
      } else {
        GlobalGameUtils.playMissSound();
        // Misses are recorded only for a lone player, matching how buildVisitedPlaceRows picks
        // icons.
        if (playerCount == 1) {
        	missedSpots.add(targetSpot);
        }
      }

      // The player result button leads to STATE_NEXT_PLAYER.
      showButton(playerResultButton);
      break;

    case STATE_NEXT_PLAYER:
      scoreText.setText("");
      roundText.setText("");
      livesText.setText("");
      
      clearTargetLabels();
      gameView.stopAnimation();
      // getIndex is 1-based, so players.get(getIndex()) is the next player; with 3 players, player
      // 2 leads to get(2), the third, and player 3 ends the round.
      if (currentPlayer.getIndex() < players.size()) {
        countDown.resetTimer();
        gameView.setStartSpot(startSpot);
        currentPlayer = players.get(currentPlayer.getIndex());
        gameView.setPlayerAndResetMapAtStartSpot(currentPlayer);
        showStateDialog(DialogTargetInfoState);
        return;
      } else {
        // on to next round
        roundIndex++;
        currentPlayer = players.get(0);
        // A lone player gets no round dialog: the game ends, runs out of pins or moves straight to
        // the next target.
        if (playerCount == 1) {
          if (gameMode == NormalGameMode) {
            roundText.setText("" + (roundIndex + 1) + " / " + targetCount);
          } else {
            livesText.setText(getString(R.string.game_view_challange_pins_text) + " "
                + challenge.getPins());
            roundText.setText("" + (roundIndex + 1) + " / " + targetCount);
          }
          // With targetCount 10 this is reached after the tenth move, when roundIndex becomes 10.
          if (roundIndex >= targetCount) {
            countDown.resetTimer();
            roundText.setText("");
            livesText.setText("");
            if (gameMode == PointGameMasterMode) {
              // The final dialog saves the completed challenge score and marks it mastered.
              submitChallengeScore(challenge.getType(), challenge.getDifficulty(),
                  currentPlayer.getTotalScore());
            }
            showStateDialog(DialogFinalScoreState);
            return;
          } else if (gameMode == PointGameMasterMode
              && challenge.getPins() <= 0) {
            countDown.resetTimer();
            roundText.setText("");
            livesText.setText("");
            // save
            boolean newHighScore = GlobalGameUtils.saveScore(challenge.getType(),
              challenge.getDifficulty(), currentPlayer.getTotalScore(),
              challenge.getHits(), targetCount);
            challenge.setNewHighScore(newHighScore);
            // show results
            submitChallengeScore(challenge.getType(), challenge.getDifficulty(),
                currentPlayer.getTotalScore());
            showStateDialog(DialogFinalScoreState);
            GlobalGameUtils.playGameOverSound();
            return;
          } else {
            // Next target for the lone player, shown at once with a fresh timer.
            targetSpot = spotIterator.next();
            gameView.setPlayerAndResetMapAtStartSpot(currentPlayer);
            showTargetInfo();
            scoreText.setText("" + currentPlayer.getTotalScore());
            showButton(moveMadeButton);
            startCountdown(timeLimitMs, timeLimitMs);
            return;
          }
        } else {
          // Several players see the round scores before the next target.
          countDown.resetTimer();
          gameView.setStartSpot(startSpot);
          showStateDialog(DialogScoreRoundState);
          return;
        }
      }

    // Reached from the round result button after the map view of all pins, and leads back to the
    // round score dialog.
    case STATE_ROUND_RESULT_VIEWED:
      clearTargetLabels();
      showButton(moveMadeButton);
      gameView.stopAnimation();
      showStateDialog(DialogScoreRoundState);
      break;

    // Reached from the round score dialog; currentPlayer was already reset to the first player,
    // who gets the ready dialog for the next target.
    case STATE_NEXT_ROUND:
      if (roundIndex < targetCount) {
        clearTargetLabels();
        targetSpot = spotIterator.next();
        gameView.setPlayerAndResetMapAtStartSpot(currentPlayer);
        showStateDialog(DialogTargetInfoState);
      } else {
        countDown.resetTimer();
        showStateDialog(DialogFinalScoreState);
      }
      break;

    // Shows every player's pin against the target at once, with the round result button as the way
    // back.
    case STATE_SHOW_RESULTS_ON_MAP:
      showDistanceHint(false);
      scoreText.setText("");
      showButton(roundResultButton);
      gameView.animateToTargets(targetSpot, players, targetDiameter);
      break;

    // Reached from the ready dialog; the timer starts only once the player confirms.
    case STATE_PLAYER_READY:
      showTargetInfo();
      scoreText.setText("" + currentPlayer.getTotalScore());
      roundText.setText((roundIndex + 1) + " / " + targetCount);
      showButton(moveMadeButton);
      startCountdown(timeLimitMs, timeLimitMs);
      break;

    // Stops the timer before finishing so no expiry message is handled afterwards.
    case STATE_QUIT:
      stopCountdown();
      setResult(RESULT_CANCELED);
      finish();
      break;
    case STATE_RESUME:
      // Continues from the milliseconds saved in onPause instead of the full limit.
      startCountdown(timeLimitMs, remainingMs);
      break;
    case STATE_TIMES_UP:
      // The map is locked so the pin cannot move, and the dialog's OK scores the current position
      // through STATE_MOVE_MADE.
      gameView.setInteractive(false);
      showStateDialog(DialogPinPlacedState);
      break;
    }
  }

  // Event handling
  @Override
  public void onClick(View view) {

    // Input is locked before dispatch and released by showButton at the end of the handled state.
    if (inputEnabled) {
      setInputEnabled(false);

      if (view.equals(moveMadeButton)) {
        // A tap while the map still animates is ignored and input is released again.
        if (gameView.isAnimationStopped()) {
          handleState(STATE_MOVE_MADE);
        } else {
          setInputEnabled(true);
        }
      } else if (view.equals(playerResultButton)) {
        handleState(STATE_NEXT_PLAYER);
      } else if (view.equals(roundResultButton)) {
        handleState(STATE_ROUND_RESULT_VIEWED);
      } else {
        return;
      }
    }
  }

  // Change zoom map button background between active and inactive
  @Override
  public void onZoomLevelChanged(int level, boolean animated) {

    // Looks up each zoom marker view by id name and skips levels with no such view, where
    // getIdentifier returns 0.
    for (int zoomLevel = GlobalGameUtils.ZOOMLEVEL_MIN; zoomLevel <= GlobalGameUtils.getMaxZoomLevel(); zoomLevel++) {
      String id = "gameview_zoomlevel_" + zoomLevel;
      int result = getResources().getIdentifier(id, "id", getPackageName());
      if (result != 0) {
        ImageView zoomImage = ((ImageView) findViewById(result));
        zoomImage.setImageResource(zoomLevel == level ? R.drawable.mm_zoom_level_active
            : R.drawable.mm_zoom_level_inactive);
      }
    }
  }

  @Override
  public void showPopUpMenu(View view) {
    super.showPopUpMenu(view);
  }

  @Override
  public void reportBetaFeedBack(View view) {
    super.reportBetaFeedBack(view);
  }

  @Override
  public void backNavPressed(View view) {
    // Shows the same quit confirmation as the back key.
    showStateDialog(DialogQuitState);
  }

  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
  }

  @Override
  protected void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);
  }

  @Override
  public void onRestoreInstanceState(Bundle state) {
    super.onRestoreInstanceState(state);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The paused dialog appears only if a timer was running when the activity paused.
    if (remainingMs > 0) {
      showStateDialog(DialogGamePausedState);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Saves the time left only while the thread is alive and not interrupted, otherwise 0; it must
    // be read before stopCountdown ends the thread.
    remainingMs = (countdownThread != null && countdownThread.isAlive() && !countdownThread
        .isInterrupted()) ? countDown.getMsLeft() : 0;
    stopCountdown();
  }

  @Override
  protected void onStop() {
    // Map tiles are released whenever the activity stops.
    gameView.recycleTiles();
    super.onStop();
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

    // catch back,
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      showStateDialog(DialogQuitState);
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Builds a dialog for the given code; its buttons call handleState, so most steps of the game
   * pass through one of these dialogs.
   */
  protected void showStateDialog(int state) {
    String title;
    ListView list;
    AlertDialog alertDialog = new AlertDialog(this, R.style.mapmaster_dialog_theme) {
      @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      }
    };

    alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes only the first press of the search key; other keys go on to the dialog.
        return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
      }
    });

    // The dialog cannot be dismissed with back, so the game moves on only through its buttons.
    alertDialog.setCancelable(false);

    switch (state) {
    case DialogGamePausedState:

      alertDialog.setCustomTitle(createTitleOnlyView(getString(R.string.game_paused)));
      alertDialog.setView(createTextContentView("Click button to resume game"));
      alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.resume),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              handleState(STATE_RESUME);
            }
          });
      break;
    // No closes the dialog without changing state.
    case DialogQuitState:
      alertDialog.setCustomTitle(createTitleOnlyView(getString(R.string.quit)));
      alertDialog.setView(createTextContentView(getString(R.string.sure_you_want_to_quit)));

      alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              handleState(STATE_QUIT);
            }
          });
      alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
          });
      break;
    // Ready dialog for the current player, numbering the round from 1.
    case DialogTargetInfoState:

      title = currentPlayer.getName() + " " + getString(R.string.player);
      alertDialog.setCustomTitle(createTitleWithImageView(title, currentPlayer.getPinImageId()));
      alertDialog
          .setView(createTextContentView(getString(R.string.get_ready) + " " + (roundIndex + 1)));

      alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              handleState(STATE_PLAYER_READY);
            }
          });
      break;
    case DialogPinPlacedState:

      alertDialog.setCustomTitle(createTitleOnlyView(getString(R.string.times_up)));
      alertDialog.setView(createTextContentView("Pin will be placed at current location"));

      alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              handleState(STATE_MOVE_MADE);
            }
          });
      break;

    // roundIndex has already been raised, so after the first round the title shows 1.
    case DialogScoreRoundState:

      alertDialog.setCustomTitle(createTitleOnlyView(getString(R.string.scores_for_round) + " "
          + (roundIndex)));
      LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
          .inflate(R.layout.defaultlistlayout, null);
      list = (ListView) layout.findViewById(R.id.default_list_layout);

      ArrayList<HashMap<String, String>> roundScoreData = buildRoundScoreRows();
      WhiteBackgroundAdapter roundScoreAdapter = new WhiteBackgroundAdapter(this,
          roundScoreData, R.layout.listitemroundscore, new String[] { "roundscore_player_pin",
              "roundscore_text", "roundscore_distance", "roundscore_total_score", },
          new int[] { R.id.roundscore_player_pin, R.id.roundscore_text,
              R.id.roundscore_distance, R.id.roundscore_total_score });

      list.setAdapter(roundScoreAdapter);

      alertDialog.setView(layout);

      alertDialog.setButton(
        DialogInterface.BUTTON_POSITIVE,
        getString(roundIndex >= targetCount ? R.string.ok : R.string.next_round),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            handleState(STATE_NEXT_ROUND);
          }
        }
      );

      // The map view of all results is offered only when there is more than one player.
      if (players.size() > 1) {
        alertDialog.setButton(
          DialogInterface.BUTTON_NEUTRAL,
          getString(R.string.show_results_on_map),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              handleState(STATE_SHOW_RESULTS_ON_MAP);
            }
          }
        );
      }

      break;

    case DialogFinalScoreState:
      // Normal games list the sorted players; OK returns result code 75 and finishes.
      if (gameMode == NormalGameMode) {

        alertDialog.setCustomTitle(createTitleOnlyView(getString(R.string.game_over_final_scores)));

        LinearLayout finalLayout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.defaultlistlayout, null);
        list = (ListView) finalLayout.findViewById(R.id.default_list_layout);

        ArrayList<HashMap<String, String>> gameScoreData = buildFinalScoreRows();
        WhiteBackgroundAdapter scoreAdapter = new WhiteBackgroundAdapter(this, gameScoreData,
            R.layout.listitemgamescore, new String[] { "gamescore_player_pin", "gamescore_text" },
            new int[] { R.id.gamescore_player_pin, R.id.gamescore_text });

        list.setAdapter(scoreAdapter);

        alertDialog.setView(finalLayout);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                setResult(75);
                finish();
              }
            });
      } else {

        if (currentPlayer == null || challenge == null) {
          finish();
        }

        LinearLayout gameOverLayout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.dialoggameoverchallangelayout, null);

        TextView scoreText = (TextView) gameOverLayout.findViewById(R.id.gameover_score_text);
        scoreText.setText(getString(R.string.score) + currentPlayer.getTotalScore());

        TextView hitsText = (TextView) gameOverLayout.findViewById(R.id.gameover_hits_text);
        hitsText.setText(getString(R.string.hits) + challenge.getHits());

        // Playing all targets unlocks the mastered achievement, records mastery, saves the score
        // and shows the mastered section.
        if (gameMode == PointGameMasterMode && roundIndex >= targetCount) {
          String unlock = DialogViewFactory.getPinpointMasteredAchievementId(this, challenge.getType(),
              challenge.getDifficulty());
          unlockAchievement(unlock);

          GlobalGameUtils
          .saveChallangeMastered(challenge.getType(), challenge.getDifficulty());

          boolean newHighScore = GlobalGameUtils.saveScore(challenge.getType(),
            challenge.getDifficulty(), currentPlayer.getTotalScore(), challenge.getHits(),
            targetCount);
          challenge.setNewHighScore(newHighScore);

          gameOverLayout.findViewById(R.id.gameover_mapmaster_layout).setVisibility(View.VISIBLE);
        }

        // The flag may come from either the save above or the save in the out-of-pins branch.
        if (challenge.isNewHighScore()) {
          gameOverLayout.findViewById(R.id.gameover_highscore_layout).setVisibility(View.VISIBLE);
        }

        alertDialog.setCustomTitle(gameOverLayout);

        LinearLayout visitedPlacesLayout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.defaultlistlayout, null);
        list = (ListView) visitedPlacesLayout.findViewById(R.id.default_list_layout);

        ArrayList<HashMap<String, String>> visitedPlaces = buildVisitedPlaceRows();
        WhiteBackgroundAdapter visitedPlacesAdapter = new WhiteBackgroundAdapter(this,
            visitedPlaces, R.layout.listitemvisitedplace, new String[] {
                "visitedplaces_correct_icon", "visitedplaces_text" },
            new int[] { R.id.visitedplaces_correct_icon, R.id.visitedplaces_text });
        list.setDividerHeight(1);
        list.setAdapter(visitedPlacesAdapter);
        // A tapped row opens the matching spot, since row positions equal indices in spots.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Spot spot = spots.get(position);
            openWikipedia(spot);
          }
        });

        alertDialog.setView(visitedPlacesLayout);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                setResult(75);
                finish();
              }
            });
      }
      break;
    case DialogInfoState:
      String infoTitle = getString(R.string.info_pinpoit_game_title);

      LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
      LinearLayout linearLayout = (LinearLayout) inflater.inflate(
        R.layout.dialogpinpointgameinfolayout,
        null
      );

      TextView timeText = (TextView) linearLayout.findViewById(R.id.time_limit_text);

      // A zero limit shows the untimed text; otherwise seconds, so 30000 shows 30.
      if (timeLimitMs == 0) {
        timeText.setText(getString(R.string.no_time_limit));
      } else {
        timeText.setText("" + (timeLimitMs / 1000) + getString(R.string.time_limit_seconds));
      }

      if (gameMode == PointGameMasterMode) {
        TextView titleText = (TextView) linearLayout.findViewById(R.id.nr_of_pins_title);
        titleText.setText(getString(R.string.info_nr_of_pins));
        TextView infoText = (TextView) linearLayout.findViewById(R.id.nr_of_pins_text);
        infoText.setText("X " + challenge.getPins());
      } else {
        TextView titleText = (TextView) linearLayout.findViewById(R.id.nr_of_pins_title);
        titleText.setText(getString(R.string.info_nr_of_players));
        TextView infoText = (TextView) linearLayout.findViewById(R.id.nr_of_pins_text);
        infoText.setText("" + playerCount);
      }

      TextView text = (TextView) linearLayout.findViewById(R.id.target_zone_nr_of_targets_text);
      text.setText(getString(R.string.info_nr_of_targets) + " " + targetCount);

      text = (TextView) linearLayout.findViewById(R.id.target_zone_diameter_text);
      text.setText(getString(R.string.info_target_diameter) + " "
          + GlobalGameUtils.createDistanceString(targetDiameter));

      text = (TextView) linearLayout.findViewById(R.id.target_zone_max_points_text);
      // Integer division, so 2500 shows 2.
      text.setText(getString(R.string.info_max_points) + " " + (targetDiameter / 1000));

      alertDialog.setCustomTitle(createTitleWithTextView(infoTitle,
          getString(R.string.info_pinpoint_game_tip)));
      alertDialog.setView(linearLayout);

      alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Starts the first round through STATE_RESTART.
              handleState(STATE_RESTART);
            }
          });
      break;
    }

    alertDialog.show();
  }

  public void swithMapType(View v) {
    if (gameView != null) {
      // The promotion is shown before the map type changes.
      showSwitchMapPromo();
      gameView.switchMapType();
    }
  }

  public void zoomIn(View v) {
    if (gameView != null) {
      gameView.zoomIn();
    }
  }

  public void zoomOut(View v) {
    if (gameView != null) {
      gameView.zoomOut();
    }
  }

  @Override
  public void onSignedIn() { }

  @Override
  public void onSignInFailed() {}

  @Override
  public String getFeedbackText() {
    // Before the first target is chosen the feedback text is empty.
    if (targetSpot != null) {
      return "Wrong translation for " + localizePlaceName(targetSpot.getName()) + " "
          + localizePlaceName(targetSpot.getHelper()) + " should be: ";
    }
    return "";
  }

  @Override
  public void onLanguageChanged() {
  	// Labels already on screen keep their text until they are next set.
  	if(loadLanguageStrings()) {
	    findViewById(R.id.gameview_beta_textview).setVisibility(View.VISIBLE);
	    findViewById(R.id.gameview_infopanel).setClickable(true);
	    submitLanguageScore();
  	} else {
  		// Unlike onCreate, which never hides the beta label, this branch hides it again when the
  		// language is not a beta one.
  		findViewById(R.id.gameview_beta_textview).setVisibility(View.GONE);
  		findViewById(R.id.gameview_infopanel).setClickable(false);
  	}
  }
}
