/*
 * Runs a timed flag quiz over a map. Each round pins one place on a non-interactive map and offers
 * four flags, and the player has ten seconds to tap the right one. The spots are shuffled once,
 * and 10 or 20 of them become the rounds. Each step goes through handleGameAction as an integer
 * code: 0 starts the game from the intro dialog, 1 is a tap, 2 is next, 6 is a timeout, 3 is a
 * resume after a pause and 4 is quit. A background countdown thread ticks the CountDownView once a
 * second and posts message 6 through timerHandler to the UI thread. stopCountdown must run before
 * any state change that ends a round, and after the last round the score is saved and the result
 * dialog opens.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.utils.DialogViewFactory;
import com.talreren.mapmastercommon.utils.FlagsUtil;
import com.talreren.mapmastercommon.utils.ScoreTracker;
import com.talreren.mapmastercommon.utils.Spot;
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

/**
 * Listens for clicks on the four flags and the next button; the zoom callback is left empty.
 */
public class FlagsGamePlayActivity extends GameServicesActivity implements View.OnClickListener, ZoomLevelListener {

	private AdView adView;

	private String gameName;
	private int level;

	private GameView gameView;

	private LinearLayout bottomLayout;

	private TextView targetText;
	private TextView scoreInfoText;
	private CountDownView countDownView;
	private TextView scoreText;
	private TextView roundText;
	private ImageView nextButton;
	private ImageView nextButtonDisabled;

	/**
	 * The four flag views in layout order; correctIndex and selectedIndex are positions in this
	 * list.
	 */
	private List<ImageView> flagViews;

	private Animation zoomAnimation;

	private ScoreTracker player;

	/**
	 * allSpots is the full shuffled list and supplies the wrong-answer flags; roundSpots is a
	 * subList view of its first roundCount entries and is walked by spotIterator.
	 */
	private List<Spot> allSpots;
	private List<Spot> roundSpots;
	private ListIterator<Spot> spotIterator;
	private Spot currentSpot;

	/**
	 * Gates flag taps: set false once a round is answered or timed out, and true again only at the
	 * end of startNextRound.
	 */
	private boolean inputEnabled = true;

	private Handler timerHandler;
	private Thread countdownThread;

	/**
	 * Position (0 to 3) of the correct flag for the current round, found while the flags are laid
	 * out.
	 */
	private int correctIndex;
	private int selectedIndex;
	/**
	 * Zero-based and shown to the player as roundIndex + 1, e.g. "3 / 10" when it is 2.
	 */
	private int roundIndex = 0;
	private int roundCount;

	private int hits = 0;

	/**
	 * Total score needed to master this challenge, checked in the game-over dialog.
	 */
	private int challengeLimit;

	/**
	 * Elapsed time between these two stamps drives the round points.
	 */
	private long roundStartMs;
	private long roundEndMs;

	/**
	 * Spots answered wrongly, timed out, or answered correctly too late for any points; used for
	 * the hit count and the cross icons.
	 */
	private List<Spot> missedSpots;

	/**
	 * Milliseconds left when the activity paused with a countdown running; 0 means nothing to
	 * resume.
	 */
	private int pausedMsLeft;
	private boolean highScoreSaved = false;

	// ///////////////////////////////////////////////////////
	// ///////////////////// UTILITIES ///////////////////////
	// ///////////////////////////////////////////////////////

	private int computeRoundPoints() {
		// Points fall linearly from 1000 at 0 ms; e.g. 2500 ms elapsed gives (10000 - 2500) / 10 =
		// 750, and 10000 ms or more gives 0 or less, clamped to 0.
		int points = (10000 - (int) (roundEndMs - roundStartMs)) / 10;
		if (points <= 0)
			return 0;
		return points;
	}

	/**
	 * Clears the green and red highlights left from the previous round.
	 */
	private void resetFlagBackgrounds() {
		for (ImageView flag : flagViews) {
			flag.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
	}

	private void clearRoundViews() {
		targetText.setText("");
		scoreInfoText.setText("");
		scoreText.setText("");
		roundText.setText("");
		countDownView.resetTimer();
	}

	/**
	 * Builds one result row per round played, from the first round spot up to and including
	 * currentSpot. The icon resource id is stored as a string for the adapter, and it is a cross
	 * when the spot is in missedSpots.
	 */
	private ArrayList<HashMap<String, String>> buildVisitedPlacesData() {
		ArrayList<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
		// If currentSpot is not in roundSpots this is -1, and the sublist below is empty.
		int currentIndex = roundSpots.lastIndexOf(currentSpot);
		HashMap<String, String> map;
		for (Spot spot : roundSpots.subList(0, currentIndex + 1)) {
			map = new HashMap<String, String>();
			map.put("visitedplaces_correct_icon",
					"" + (missedSpots.contains(spot) ? R.drawable.mm_cross : R.drawable.mm_correct));
			map.put("visitedplaces_text", "" + localizePlaceName(spot.getName()));
			places.add(map);
		}
		return places;
	}

	/**
	 * Picks 10 rounds when there are 20 spots or fewer, else 20; the caller's subList needs at
	 * least that many spots.
	 */
	private int roundSpotCount(List<Spot> spots) {
		if (spots.size() <= 20) {
			return 10;
		}
		return 20;
	}

	// ///////////////////////////////////////////////////////
	// ///////////////////// GAME LOGIC //////////////////////
	// ///////////////////////////////////////////////////////

	@Override
	protected void onSignInFailed() {

	}

	@Override
	protected void onSignedIn() {

	}

	/**
	 * Central state machine; every round transition, whether from a dialog button, a click or the
	 * timer message, arrives here on the UI thread.
	 */
	private void handleGameAction(int action) {
		switch (action) {
		// Reached from the intro dialog's OK button; shows the play area and starts round one with
		// a full 10 s countdown.
		case 0:
			clearRoundViews();
			bottomLayout.setVisibility(View.VISIBLE);
			setNextButtonVisible(false);
			startNextRound();
			scoreText.setText("0");
			roundText.setText((roundIndex + 1) + " / " + roundCount);
			startCountdown(10000, 10000);
			break;
		// Input is disabled first so a second tap is ignored, and stopCountdown stamps roundEndMs
		// before the points are computed.
		case 1:
			setInputEnabled(false);
			stopCountdown();
			if (selectedIndex == correctIndex) {
				int points = computeRoundPoints();
				flagViews.get(selectedIndex).setBackgroundColor(getResources().getColor(R.color.mapmaster_correct_flag));
				// A correct tap at or past 10 s yields 0 points and is treated as a miss.
				if (points > 0) {
					player.addScore(points);
					String categoryString = "";
					// Category and bonus are read from ScoreTracker after addScore; e.g. a 2.5 s
					// answer shows "2.5 s = 750" plus "+bonus" when one was given.
					if (player.getCategory() == 1) {
						categoryString = "Fast: ";
					} else if (player.getCategory() == 2) {
						categoryString = "Super Fast: ";
					}
					if (player.getBonus() > 0) {
						scoreInfoText.setText(categoryString + ((roundEndMs - roundStartMs) / 1000d) + " s = "
								+ player.getPoints() + "+" + player.getBonus());
					} else {
						scoreInfoText.setText(categoryString + ((roundEndMs - roundStartMs) / 1000d) + " s = "
								+ player.getPoints());
					}
					scoreText.setText(player.getTotalScore() + "");
					scoreText.startAnimation(zoomAnimation);
					GlobalGameUtils.playHitSound();
					// Achievements are checked after every scoring hit.
					unlockAchievements(DialogViewFactory.getEarnedAchievements(this, player));
				} else {
					scoreInfoText.setText(getString(R.string.times_up) + " = 0 points");
					missedSpots.add(currentSpot);
					GlobalGameUtils.playMissSound();
				}
			} else {
				// Wrong tap: the chosen flag turns red and the correct one green.
				flagViews.get(selectedIndex).setBackgroundColor(getResources().getColor(R.color.mapmaster_wrong_flag));
				flagViews.get(correctIndex).setBackgroundColor(getResources().getColor(R.color.mapmaster_correct_flag));
				scoreInfoText.setText("Miss = 0 points");
				missedSpots.add(currentSpot);
				GlobalGameUtils.playMissSound();
			}
			setNextButtonVisible(true);
			break;
		// roundIndex is advanced before the check, so the game ends once roundCount rounds have
		// been played or the iterator runs out.
		case 2:
			stopCountdown();
			setNextButtonVisible(false);
			gameView.stopAnimation();
			roundIndex++;
			if (roundIndex >= roundCount || !spotIterator.hasNext()) {
				clearRoundViews();
				// Hits are the round spots not recorded as missed.
				hits = roundSpots.size() - missedSpots.size();
				highScoreSaved = GlobalGameUtils.saveScore(gameName, level, player.getTotalScore(), hits,
						roundSpots.size());
				showGameDialog(12);
			} else {
				roundText.setText((roundIndex + 1) + " / " + roundCount);
				// The countdown and roundStartMs start before startNextRound loads the flag
				// bitmaps, so that loading time falls inside the measured time.
				startCountdown(10000, 10000);
				startNextRound();
			}
			break;
		// Stops the countdown thread before finishing so no timeout message is handled afterwards.
		case 4:
			stopCountdown();
			finish();
			break;
		// Timeout posted by timerHandler; only the correct flag is highlighted because nothing was
		// tapped.
		case 6:
			setInputEnabled(false);
			flagViews.get(correctIndex).setBackgroundColor(getResources().getColor(R.color.mapmaster_correct_flag));
			scoreInfoText.setText("Times up = 0 points");
			missedSpots.add(currentSpot);
			GlobalGameUtils.playMissSound();
			setNextButtonVisible(true);
			break;
		case 3:
			// startCountdown sets roundStartMs back by the time already used, so after a resume the
			// points count the time spent before the pause too.
			startCountdown(10000, pausedMsLeft);
			break;

		}
	}

	// ///////////////////////////////////////////////////////
	// ///////////////// ANDROID OVERRIDES ///////////////////
	// ///////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The setup bundle under GAME_SETUP_EXTRA must be present, since its values are read
		// without checks below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flagsgameviewlayout);

		silentSignIn();

		// Ads load only when full-version features are locked; otherwise adView stays null, which
		// onDestroy checks for.
		if (GlobalGameUtils.isFullVersionFeaturesLocked()) {
			adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setVisibility(View.VISIBLE);
		}

		if (loadLanguageStrings()) {
			submitLanguageScore();
		}

		targetText = (TextView) findViewById(R.id.flags_target_textview);
		scoreInfoText = (TextView) findViewById(R.id.flags_textview_score_info);
		countDownView = (CountDownView) findViewById(R.id.flags_countdownview);
		scoreText = (TextView) findViewById(R.id.flags_score_text);
		roundText = (TextView) findViewById(R.id.flags_round_text);

		zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_animation);

		gameView = (GameView) findViewById(R.id.flags_gameview);
		gameView.setGameViewZoomLevelChangesListener(this);

		bottomLayout = (LinearLayout) findViewById(R.id.flags_bottom_layout);

		// The order of the adds fixes each flag's index from 0 to 3.
		flagViews = new ArrayList<ImageView>();
		flagViews.add((ImageView) findViewById(R.id.flags_flag1));
		flagViews.add((ImageView) findViewById(R.id.flags_flag2));
		flagViews.add((ImageView) findViewById(R.id.flags_flag3));
		flagViews.add((ImageView) findViewById(R.id.flags_flag4));
		for (ImageView flag : flagViews) {
			flag.setOnClickListener(this);
		}

		nextButton = (ImageView) findViewById(R.id.flags_next_button);
		nextButton.setOnClickListener(this);
		nextButtonDisabled = (ImageView) findViewById(R.id.flags_next_button_disabled);

		Intent intent = getIntent();
		Bundle extras = intent.getBundleExtra(GlobalGameUtils.GAME_SETUP_EXTRA);
		gameName = extras.getString(GlobalGameUtils.GAME_KEY);
		String gameTypes = extras.getString(GlobalGameUtils.GAME_KEY_SPOTS);
		level = extras.getInt(GlobalGameUtils.LEVEL_KEY);

		// "flags_world" merges the five continent spot types; any other value is used as a single
		// spot type.
		if (gameTypes.equals("flags_world")) {
			List<String> gameTypesList = new ArrayList<String>();
			gameTypesList.add("europe_country");
			gameTypesList.add("asia_country");
			gameTypesList.add("americas_country");
			gameTypesList.add("africa_country");
			gameTypesList.add("oceania_country");
			allSpots = getAppSpotGenerator().generateSpotsListForMultipleSpotType(
					getResources().getXml(R.xml.timeattackplaces), gameTypesList);
		} else {
			allSpots = getAppSpotGenerator().generateSpotsListForOneSpotType(
					getResources().getXml(R.xml.timeattackplaces), gameTypes);
		}
		// Shuffling sets both the round order and which spots are played; roundSpots is a view of
		// allSpots, so allSpots must not be structurally changed after this.
		Collections.shuffle(allSpots);
		roundCount = roundSpotCount(allSpots);
		roundSpots = allSpots.subList(0, roundCount);
		spotIterator = roundSpots.listIterator();
		// The map only shows the pin; all answers come from the flag views.
		gameView.setInteractive(false);
		gameView.resetMapType();

		missedSpots = new ArrayList<Spot>();

		challengeLimit = computeChallengeLimit(level, roundCount);

		// A Handler built on the UI thread runs the countdown thread's message 6 on that thread;
		// the isFinishing check drops a timeout that arrives while the activity is closing.
		timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!isFinishing()) {
					handleGameAction(6);
				}
			}
		};
		// Runs last because the intro dialog it opens shows challengeLimit and roundCount,
		// computed above.
		initPlayer();
	}

	@Override
	public void showPopUpMenu(View view) {
		super.showPopUpMenu(view);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the quit confirmation instead of closing the game.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showGameDialog(11);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The pause dialog appears only if a countdown was running at pause time; its button
		// resumes with action 3.
		if (pausedMsLeft > 0) {
			showGameDialog(10);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reset first so a pause between rounds, with no running countdown, does not bring up the
		// pause dialog on resume.
		pausedMsLeft = 0;
		if (countdownThread != null && countdownThread.isAlive() && !countdownThread.isInterrupted()) {
			pausedMsLeft = countDownView.getMsLeft();
		}
		stopCountdown();
	}

	@Override
	protected void onStop() {
		// Map tiles are recycled whenever the activity leaves the screen.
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
	public void onLanguageChanged() {
		if (loadLanguageStrings()) {
			submitLanguageScore();
		}
	}

	@Override
	public void backNavPressed(View view) {
		showGameDialog(11);
	}

	@Override
	public void onZoomLevelChanged(int zoomLevel, boolean canZoom) {
	}

	// ///////////////////////////////////////////////////////
	// ///////////////////// GAME LOGIC ///////////////////////
	// ///////////////////////////////////////////////////////

	private synchronized void setInputEnabled(boolean value) {
		inputEnabled = value;
	}

	// ///////////////////////////////////////////////////////
	// ///////////////////// CLICKABLES //////////////////////
	// ///////////////////////////////////////////////////////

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

	@Override
	public void onClick(View view) {
		// Every branch below either sets the action or returns, so 0 is never sent from here.
		int action = 0;
		if (view.equals(nextButton)) {
			action = 2;
		} else {
			// Flag taps are ignored while input is disabled, and so are clicks on other views.
			if (inputEnabled && flagViews.contains(view)) {
				for (int i = 0; i < flagViews.size(); i++) {
					if (flagViews.get(i).equals(view)) {
						selectedIndex = i;
					}
				}
				action = 1;
			} else {
				return;
			}

		}
		handleGameAction(action);
	}

	private void initPlayer() {
		String[] colorArray = getResources().getStringArray(R.array.player_colors);
		// A single player using the first configured color and pin.
		player = new ScoreTracker(colorArray[0], 1, R.drawable.mm_pin_1);
		// Shows the intro dialog, whose OK button starts the game.
		showGameDialog(13);
	}

	/**
	 * Puts the current spot's flag among three random distinct other flags from allSpots, so
	 * allSpots needs at least four spots.
	 */
	private void startNextRound() {
		resetFlagBackgrounds();
		currentSpot = spotIterator.next();
		int correct = allSpots.indexOf(currentSpot);
		List<Integer> indexes = new ArrayList<Integer>();
		for (int i = 0; i < allSpots.size(); i++) {
			indexes.add(i);
		}
		// The cast selects remove(Object); e.g. with correct = 5 it removes the value 5, not the
		// element at position 5.
		indexes.remove((Integer) correct);
		Collections.shuffle(indexes);
		// After the shuffle, the first three are random distinct wrong choices; adding to the
		// sublist appends to the backing list at position 3.
		indexes = indexes.subList(0, 3);
		indexes.add(correct);
		Collections.shuffle(indexes);
		for (int i = 0; i < 4; i++) {
			Spot spot = allSpots.get(indexes.get(i));
			if (spot.equals(currentSpot)) {
				correctIndex = i;
			}
			int flagID = FlagsUtil.loadFlagResourceRemoveNameOnFlags(this, spot.getName(), spot.isNameOnFlag());
			// A resource id of 0 means no flag image was found, and that view keeps its previous
			// bitmap.
			if (flagID != 0) {
				flagViews.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), flagID));
			}
		}
		gameView.setupPinAtSpot(currentSpot);
		targetText.setText(localizePlaceName(currentSpot.getName()));
		scoreInfoText.setText("");
		setInputEnabled(true);
	}

	private void setNextButtonVisible(boolean value) {
		if (value) {
			nextButton.setVisibility(View.VISIBLE);
			nextButtonDisabled.setVisibility(View.GONE);
		} else {
			nextButtonDisabled.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The level is not used: 800 per round, e.g. 10 rounds need 8000 and 20 need 16000, against at
	 * most 1000 points per round plus bonuses.
	 */
	private int computeChallengeLimit(int level, int roundCount) {
		return 800 * roundCount;
	}

	// ///////////////////////////////////////////////////////
	// ////////////////// COUNTDOWN LOGIC ////////////////////
	// ///////////////////////////////////////////////////////

	public void stopCountdown() {
		// Stamped on every stop, including pause and quit, but only an answer uses it for scoring.
		roundEndMs = System.currentTimeMillis();
		if (countdownThread != null && countdownThread.isAlive()) {
			// interrupt wakes the thread from sleep, and join waits until it has ended before the
			// reference is cleared.
			countdownThread.interrupt();
			try {
				countdownThread.join();
			} catch (InterruptedException e) {
				// the UI thread is not interrupted
			}
			countdownThread = null;
		}
		// Removing a pending timeout once the thread has ended keeps a late message 6 from marking
		// an answered round as missed.
		timerHandler.removeMessages(6);
	}

	public void startCountdown(final int timeLimit, int countFrom) {
		// A time limit of 0 starts no countdown.
		if (timeLimit != 0) {
			// Backdates the start by the time already used; e.g. resuming with 4000 ms left sets
			// roundStartMs to now minus 6000.
			roundStartMs = System.currentTimeMillis() - (timeLimit - countFrom);
			countDownView.setTimeLimitMS(timeLimit);
			countDownView.setMsLeft(countFrom);
			countdownThread = new Thread() {
				@Override
				public void run() {
					try {
						// Ticks whole seconds, so a resume from 4300 ms runs through 3300, 2300,
						// 1300, 300 and -700, which takes five sleeps before the timeout is sent.
						while (countDownView.getMsLeft() > 0) {
							sleep(1000);
							countDownView.reduceMsLeft(1000);
						}
						timerHandler.sendMessage(Message.obtain(timerHandler, 6));
					} catch (InterruptedException e) {

					}
				}
			};
			countdownThread.setName("flags-countdown-thread");
			countdownThread.start();
		}
	}

	// ///////////////////////////////////////////////////////
	// ////////////////////// DIALOGS ///////////////////////
	// ///////////////////////////////////////////////////////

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
				// The search key is consumed so it cannot act while a game dialog is open.
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});

		// Not cancelable, so only the dialog's buttons can close it, except the quit dialog's No
		// button, which cancels it.
		dialog.setCancelable(false);

		LayoutInflater inflater = null;
		LinearLayout layout = null;
		TextView tv = null;
		String detailsString = "";
		String titleBase = "";
		String tip = "";

		switch (dialogId) {
		case 11:
			titleBase = getString(R.string.quit);
			detailsString = getString(R.string.sure_you_want_to_quit);
			dialog.setView(createTextContentView(detailsString));
			dialog.setCustomTitle(createTitleOnlyView(titleBase));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handleGameAction(4);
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
		case 13:
			titleBase = getString(R.string.button_flags);
			tip = getString(R.string.info_flags_tip);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflater.inflate(R.layout.dialogflagsgameinfolayout, null);
			tv = (TextView) layout.findViewById(R.id.flags_mapmasterlimit_text);
			// Shows the mastery threshold computed in onCreate.
			tv.setText(challengeLimit + " points");

			tv = (TextView) layout.findViewById(R.id.flags_target_max_points_text);
			tv.setText(getString(R.string.info_max_points) + " 1000");

			tv = (TextView) layout.findViewById(R.id.flags_time_limit_text);
			tv.setText("10" + getString(R.string.time_limit_seconds));

			tv = (TextView) layout.findViewById(R.id.flags_targets_nr_of_targets_text);
			tv.setText("Number of flags:" + roundCount);

			dialog.setCustomTitle(createTitleWithTextView(titleBase, tip));
			dialog.setView(layout);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handleGameAction(0);
						}
					});
			break;
		case 14:
			titleBase = getString(R.string.times_up);
			detailsString = "Click OK to see target location";
			dialog.setCustomTitle(createTitleOnlyView(titleBase));
			dialog.setView(createTextContentView(detailsString));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handleGameAction(1);
						}
					});
			break;
		case 10:
			titleBase = getString(R.string.game_paused);
			detailsString = "Click button to resume game";
			dialog.setCustomTitle(createTitleOnlyView(titleBase));
			dialog.setView(createTextContentView(detailsString));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.resume),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handleGameAction(3);
						}
					});
			break;
		case 12:
			if (player == null) {
				finish();
			}
			String gameOverString = getString(R.string.score) + player.getTotalScore();
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflater.inflate(R.layout.dialoggameoverchallangelayout, null);
			tv = (TextView) layout.findViewById(R.id.gameover_score_text);
			tv.setText(gameOverString);
			tv = (TextView) layout.findViewById(R.id.gameover_hits_text);
			tv.setText(getString(R.string.hits) + hits);
			// Reaching the limit records the challenge as mastered each time this dialog is built
			// and shows the mastery banner.
			if (player.getTotalScore() >= challengeLimit) {
				GlobalGameUtils.saveChallangeMastered(gameName, level);
				layout.findViewById(R.id.gameover_mapmaster_layout).setVisibility(View.VISIBLE);
			}
			if (highScoreSaved) {
				layout.findViewById(R.id.gameover_highscore_layout).setVisibility(View.VISIBLE);
			}

			dialog.setCustomTitle(layout);

			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflater.inflate(R.layout.defaultlistlayout, null);
			ListView list = (ListView) layout.findViewById(R.id.default_list_layout);

			ArrayList<HashMap<String, String>> places = buildVisitedPlacesData();

			ListAdapter adapter = new WhiteBackgroundAdapter(this, places, R.layout.listitemvisitedplace,
					new String[] { "visitedplaces_correct_icon",
							"visitedplaces_text" }, new int[] {
							R.id.visitedplaces_correct_icon, R.id.visitedplaces_text });

			list.setDividerHeight(1);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows were built from the start of roundSpots, so the row position is also
					// the spot's index there.
					Spot item = roundSpots.get(position);
					openWikipedia(item);
				}
			});
			dialog.setView(layout);

			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Returns result code 75 to the launching activity before closing.
							setResult(75);
							finish();
						}
					});
			break;
		}
		dialog.show();
	}

}
