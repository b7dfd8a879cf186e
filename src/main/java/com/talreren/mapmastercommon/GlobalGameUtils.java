package com.talreren.mapmastercommon;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.SoundPool;

import androidx.annotation.Keep;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.utils.SpotGenerator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Helpers for game independent stuff like sound, high score and locale related functions.
 */
@Keep
public class GlobalGameUtils extends Application implements SpotGeneratorProvider {

	public static enum GameType {
		PINPOINT, TIMEATTACK
	}

	private static final String ADS_REMOVED = "ads_removed";

	public static final String[] BETA_LANGUAGE_CODES = { "es", "fr", "sv" };

	public static final String DEFAULT_LANGUAGE_CODE = "en";
	private static final String FINISHED_GAMES_COUNTER = "finished_games_counter";
	/**
	 * Renaming this key makes isFirstTimeStartup return true again on every existing install,
	 * because only the key's presence is checked.
	 */
	private static final String FIRST_STARTUP_PREFS_KEY = "is_first_startup_v37";
	public static final String FRENCH_LANGUAGE_CODE = "fr";
	private static final String FULL_VERSION_FEATURES_UNLOCKED = "full_version_features_unlocked";
	public static final String GAME_KEY = "selected_game";
	public static final String GAME_KEY_SPOTS = "selected_game_spots";
	public static final String GAME_SETUP_EXTRA = "com.talreren.mapmastercommon.game_setup";
	public static final String GERMAN_LANGUAGE_CODE = "de";
	private static final String GLOBAL_PREFS = "globalprefs";

	private static final String LANGUAGE_CODE_PREFS_KEY = "language_code";
	public static final int LEVEL_EASY = 0;
	public static final int LEVEL_HARD = 2;
	public static final String LEVEL_KEY = "selected_level";
	public static final int LEVEL_MEDIUM = 1;
	private static final String MAP_SWITCH_LOCKED_COUNTER = "map_switch_lock_counter";
	/**
	 * Number of map switches allowed while full version features are locked; see switchMapType.
	 */
	private static final int MAP_SWITCH_LOCKED_LEVEL = 5;
	public static final String MAP_TYPE_PHYSICAL = "z";

	public static final String MAP_TYPE_POLITICAL = "p";
	private static final String MAP_TYPE_PREFS_KEY = "map_type";

	public static final String MULTIPLAYER_GAME_SETUP_EXTRA = "com.talreren.mapmastercommon.multiplayer_game_setup";
	public static final String MULTIPLAYER_GAME_TYPE = "com.talreren.mapmastercommon.multiplayer_game_setup_game_type";

	private static final String SOUND_PREFS_KEY = "sound_enabled";
	public static final String SPANISH_LANGUAGE_CODE = "es";
	public static final String[] SUPPORTED_LANGUAGE_CODES = { "en", "de", "es",
			"fr", "sv" };
	private static final String STUDY_MODE_LOCKED_COUNTER = "study_mode_lock_counter";

	/**
	 * Number of study mode uses allowed while full version features are locked.
	 */
	private static final int STUDY_MODE_LOCKED_LEVEL = 3;
	public static final String SWEDISH_LANGUAGE_CODE = "sv";

	private static final String UNIT_PREFS_KEY = "selected_unit";
	public static final String WEBVIEW_EXTRA = "com.talreren.mapmastercommon.web_viewer_data";

	public static final String WEBVIEW_ONLINE_CHECK = "onlinecheck";
	public static final String WEBVIEW_URL = "url";

	public static final int ZOOMLEVEL_MAX_FULL_VERSION = 6;
	public static final int ZOOMLEVEL_MIN = 2;

	/**
	 * Deletes scores for the given keys and level.
	 * 
	 * @param gameKeys
	 * @param level
	 */
	public static void clearScores(List<String> gameKeys, int level) {
		// Key scheme is gameKey + suffix + level, e.g. "flags_americas_country_score2"; it must
		// match saveScore, loadHits and isChallangeMastered.
		Editor edit = prefs.edit();
		for (String key : gameKeys) {
			edit.remove(key + "_score" + level);
			edit.remove(key + "_hits" + level);
			edit.remove(key + "_maxhits" + level);
			edit.remove(key + "_master" + level);
		}
		edit.commit();
	}

	/**
	 * Converts a distance given in meters to a readable string.
	 * 
	 * @param distanceInMeters
	 * @return
	 */
	public static String createDistanceString(int distanceInMeters) {
		String unit = selectedUnitKm ? " km" : " miles";
		// Meters are cut to whole km before the miles conversion, e.g. 2500 m gives 2 km, then 2 /
		// 1.609344 = 1.24, shown as "1 miles"; anything under 1000 m shows 0.
		int distance = selectedUnitKm ? distanceInMeters / 1000
				: ((int) ((float) (distanceInMeters / 1000) / 1.609344f));
		return distance + unit;
	}

	public static String getAppPackageName() {
		return packageName;
	}

	private static String getFallBackLanguageCode() {
		String language = Locale.getDefault().getLanguage();
		if (Arrays.asList(SUPPORTED_LANGUAGE_CODES).contains(language)) {
			return language;
		}
		return DEFAULT_LANGUAGE_CODE;
	}

	/**
	 * Get an map app formatted and map app supported language code.
	 * 
	 * @return
	 */
	public static String getInGameLanguageCode() {
		return prefs.getString(LANGUAGE_CODE_PREFS_KEY,
				getFallBackLanguageCode());
	}

	/**
	 * Returns the map app formatted language name for the given language code.
	 * 
	 * @param code
	 * @return
	 */
	public static String getInGameLanguageName(String code) {
		// Any code other than the four listed falls back to "ENGLISH"; a null code throws
		// NullPointerException.
		String result = "ENGLISH";
		if (code.equals(SWEDISH_LANGUAGE_CODE)) {
			result = "SVENSKA";
		} else if (code.equals(GERMAN_LANGUAGE_CODE)) {
			result = "DEUTSCH";
		} else if (code.equals(SPANISH_LANGUAGE_CODE)) {
			result = "ESPAÑOL";
		} else if (code.equals(FRENCH_LANGUAGE_CODE)) {
			result = "FRANÇAIS";
		}
		// Suffix is added after the name lookup, e.g. "fr" gives "FRANÇAIS (BETA)".
		if (Arrays.asList(BETA_LANGUAGE_CODES).contains(code)) {
			result += " (BETA)";
		}
		return result;
	}

	/**
	 * Returns all language names.
	 * 
	 * @return
	 */
	public static String[] getInGameLanguageNames() {
		// Entry i is the name for SUPPORTED_LANGUAGE_CODES[i], so a chosen index maps straight
		// back to its code.
		String[] languages = new String[SUPPORTED_LANGUAGE_CODES.length];
		for (int i = 0; i < SUPPORTED_LANGUAGE_CODES.length; i++) {
			languages[i] = getInGameLanguageName(SUPPORTED_LANGUAGE_CODES[i]);
		}
		return languages;
	}

	/**
	 * Returns the last selected map type.
	 * 
	 * @return
	 */
	public static String getMapType() {
		return prefs.getString(MAP_TYPE_PREFS_KEY, MAP_TYPE_PHYSICAL);
	}

	public static int getMaxZoomLevel() {
		return ZOOMLEVEL_MAX_FULL_VERSION;
	}

	/**
	 * Returns false if miles are enabled or true if kilometers are enabled.
	 * 
	 * @return
	 */
	public static boolean getSelectedUnitKm() {
		return selectedUnitKm;
	}

	/**
	 * Returns true if the sound is enabled.
	 * 
	 * @return
	 */
	public static boolean getSoundEnabled() {
		return playSound;
	}

	public static int getStudyModeTriesLeft() {
		// Gives 3 before any use; the counter has no upper bound, so values of 0 or below mean
		// locked, matching isStudyModeLocked.
		return STUDY_MODE_LOCKED_LEVEL - prefs.getInt(STUDY_MODE_LOCKED_COUNTER, 0);
	}

	/**
	 * Increment the counter by 1.
	 */
	public static void incStudyModeCounter() {
		Editor edit = prefs.edit();
		int currentValue = prefs.getInt(STUDY_MODE_LOCKED_COUNTER, 0);
		edit.putInt(STUDY_MODE_LOCKED_COUNTER, ++currentValue);
		edit.commit();
	}

	private static void incSwitchMapCounter() {
		Editor edit = prefs.edit();
		int currentValue = prefs.getInt(MAP_SWITCH_LOCKED_COUNTER, 0);
		edit.putInt(MAP_SWITCH_LOCKED_COUNTER, ++currentValue);
		edit.commit();
	}

	/**
	 * Returns whether or not a challenge has been mastered.
	 * 
	 * @param gameKey
	 * @param level
	 * @return
	 */
	public static boolean isChallangeMastered(String gameKey, int level) {
		String levelKey = gameKey + "_master" + level;
		return prefs.getBoolean(levelKey, false);
	}

	/**
	 * Returns true if the app is launched for the first time.
	 * 
	 * @return
	 */
	public static boolean isFirstTimeStartup() {
		// Only the key's presence matters; the stored value is never read.
		return !prefs.contains(FIRST_STARTUP_PREFS_KEY);
	}

	public static boolean isFullVersionFeaturesLocked() {
		// The build flag wins over the purchase flag, so a full build never checks prefs.
		if (isFullVersion) {
			return false;
		}

		boolean isInAppPurchaseUnlocked = prefs.getBoolean(
				FULL_VERSION_FEATURES_UNLOCKED, false);
		if (isInAppPurchaseUnlocked) {
			return false;
		}

		return true;
	}

	public static boolean isStudyModeLocked() {
		return prefs.getInt(STUDY_MODE_LOCKED_COUNTER, 0) >= STUDY_MODE_LOCKED_LEVEL;
	}

	public static boolean isSwitchMapLocked() {
		return prefs.getInt(MAP_SWITCH_LOCKED_COUNTER, 0) >= MAP_SWITCH_LOCKED_LEVEL;
	}

	/**
	 * Loads the amount of successful placements for a given challenge.
	 * 
	 * @param gameKey
	 * @param level
	 * @return
	 */
	public static int loadHits(String gameKey, int level) {
		String levelKey = gameKey + "_hits" + level;
		return prefs.getInt(levelKey, 0);
	}

	/**
	 * Returns successful placements + max placements string for the last played
	 * game with the given level.
	 * 
	 * @param gameKey
	 * @param level
	 * @return
	 */
	public static String loadHitsString(String gameKey, int level) {
		String hitsKey = gameKey + "_hits" + level;
		String maxHitsKey = gameKey + "_maxhits" + level;
		// Missing keys read as 0, so an unplayed challenge shows "0 of 0".
		return prefs.getInt(hitsKey, 0) + " of "
				+ prefs.getInt(maxHitsKey, 0);
	}

	/**
	 * Loads the score for a spot type and level.
	 * 
	 * @param spotType
	 * @param level
	 * @return
	 */
	public static int loadScore(String spotType, int level) {
		String levelKey = spotType + "_score" + level;
		return prefs.getInt(levelKey, 0);
	}

	/**
	 * Loads the score for a spot type and level. Returns a string to be displayed in the Ui.
	 * 
	 * @param spotType
	 * @param level
	 * @return
	 */
	public static String loadScoreString(String spotType, int level) {
		return String.valueOf(loadScore(spotType, level));
	}

	/**
	 * Returns the last select level for the given game type.
	 * 
	 * @param gameType
	 * @return
	 */
	public static int loadSelectedLevel(GameType gameType) {
		// The pref key is the enum constant's name, e.g. "PINPOINT"; renaming a constant loses the
		// saved level.
		return prefs.getInt(gameType.name(), LEVEL_EASY);
	}

	/**
	 * migrate scores on update to a new version.
	 */
	public static int migrateOldPrefs() {

		// The legacy ads flag is turned into an unlock; this also resets both trial counters to 0.
		if (prefs.getBoolean(ADS_REMOVED, false)) {
			unlockFullVersionFeatures();
		}

		int[] levels = new int[] { LEVEL_EASY, LEVEL_MEDIUM, LEVEL_HARD };

		Map<String, String> keyMigrations = new HashMap<String, String>();
		keyMigrations.put("southamerica_capital", "americas_capital");
		keyMigrations.put("southamerica_country", "americas_country");
		keyMigrations.put("flags_southamerica_country", "flags_americas_country");

		int migrationCount = 0;
		for (int level : levels) {
			for (Entry<String, String> keyMigration : keyMigrations.entrySet()) {
				String oldKey = keyMigration.getKey();
				String newKey = keyMigration.getValue();
				int oldScore = GlobalGameUtils.loadScore(oldKey, level);
				int newScore = GlobalGameUtils.loadScore(newKey, level);
				// Migrates only when the new key has no score yet, so a new score is never
				// overwritten. Runs on every start; once the old keys are cleared oldScore is 0
				// and nothing repeats. Returns 0 to 9 migrated key/level pairs.
				if (oldScore > 0 && newScore == 0) {
					migrationCount++;
					int hits = prefs.getInt(oldKey + "_hits" + level, 0);
					int maxHits = prefs.getInt(oldKey + "_maxhits" + level, 0);
					boolean isChallangeMastered = GlobalGameUtils.isChallangeMastered(
							oldKey, level);

					// Always writes here, since oldScore > 0 and the new score is 0.
					GlobalGameUtils.saveScore(newKey, level, oldScore, hits,
							maxHits);
					if (isChallangeMastered) {
						GlobalGameUtils.saveChallangeMastered(newKey, level);
					}
					GlobalGameUtils.clearScores(Arrays.asList(oldKey), level);
				}
			}
		}
		return migrationCount;
	}

	public static void playClickSound() {
		if (playSound) {
			// Full volume on both channels, priority 1, no loop, normal rate.
			sounds.play(soundClick, 1, 1, 1, 0, 1);
		}
	}

	public static void playGameOverSound() {
		if (playSound) {
			sounds.play(soundGameOver, 1, 1, 1, 0, 1);
		}
	}

	public static void playHitSound() {
		if (playSound) {
			sounds.play(soundHit, 1, 1, 1, 0, 1);
		}
	}

	public static void playMissSound() {
		if (playSound) {
			sounds.play(soundMiss, 1, 1, 1, 0, 1);
		}
	}

	/**
	 * Release sound resources.
	 */
	public static final void release() {
		if (sounds != null) {
			sounds.release();
		}
	}

	/**
	 * Save a mastered challenge.
	 * 
	 * @param spotType
	 * @param level
	 */
	public static void saveChallangeMastered(String spotType, int level) {
		Editor edit = prefs.edit();
		edit.putBoolean(spotType + "_master" + level, true);
		edit.commit();
	}

	/**
	 * Saves the score for the given level and highscore, returns true if it is
	 * a new highscore.
	 * 
	 * @param spotType
	 * @param level
	 * @param score
	 * @param hits
	 * @param maxHits
	 * @return
	 */
	public static boolean saveScore(String spotType, int level, int score,
			int hits, int maxHits) {
		// Strictly greater, so an equal score changes nothing. Hits and maxHits are written only
		// together with a new best score, so loadHitsString shows the best run's values.
		if (loadScore(spotType, level) < score) {
			Editor edit = prefs.edit();
			edit.putInt(spotType + "_score" + level, score);
			edit.putInt(spotType + "_hits" + level, hits);
			edit.putInt(spotType + "_maxhits" + level, maxHits);
			edit.commit();
			return true;
		}
		return false;
	}

	/**
	 * Stores the language code that getInGameLanguageCode returns.
	 * 
	 * @param code
	 */
	public static void setInGameLanguageCode(String code) {
		Editor edit = prefs.edit();
		edit.putString(LANGUAGE_CODE_PREFS_KEY, code);
		edit.commit();
	}

	/**
	 * Saves the last selected level for a game type.
	 * 
	 * @param gameType
	 * @param level
	 */
	public static void saveSelectedLevel(GameType gameType, int level) {
		Editor edit = prefs.edit();
		edit.putInt(gameType.name(), level);
		edit.commit();
	}

	public static void setAppPackageName(String packageName) {
		GlobalGameUtils.packageName = packageName;
	}

	/**
	 * Marks the first launch of the app as done.
	 */
	public static void setFirstTimeStartup() {
		Editor edit = prefs.edit();
		edit.putBoolean(FIRST_STARTUP_PREFS_KEY, true);
		edit.commit();
	}

	protected static void setIsFullVersion(boolean fullversion) {
		isFullVersion = fullversion;
	}

	public static void setSpotGenerator(SpotGenerator spotGenerator) {
		GlobalGameUtils.spotGenerator = spotGenerator;
	}

	/**
	 * Call after finishing a game. Returns true every 10 times this is called.
	 * 
	 * @return
	 */
	public static boolean shouldShowReviewDialog() {
		Editor edit = prefs.edit();
		int currentValue = prefs.getInt(FINISHED_GAMES_COUNTER, 0);
		// The counter keeps growing, so the 10th, 20th, 30th call and so on return true.
		currentValue++;
		edit.putInt(FINISHED_GAMES_COUNTER, currentValue);
		edit.commit();
		return currentValue % 10 == 0;
	}

	/**
	 * Toggles between the physical and political map.
	 */
	public static String switchMapType() {
		String previousMapType = getMapType();
		String newMapType = MAP_TYPE_PHYSICAL.equals(previousMapType) ? MAP_TYPE_POLITICAL
				: MAP_TYPE_PHYSICAL;

		// While locked, every switch in either direction counts; after 5 switches the map is
		// forced to physical.
		if (isFullVersionFeaturesLocked()) {
			if (!isSwitchMapLocked()) {
				incSwitchMapCounter();
			} else {
				newMapType = MAP_TYPE_PHYSICAL;
			}
		}

		Editor edit = prefs.edit();
		edit.putString(MAP_TYPE_PREFS_KEY, newMapType);
		edit.commit();
		return newMapType;
	}

	/**
	 * Toggles the sound setting.
	 * 
	 * @return
	 */
	public static boolean toogleSoundEnabled() {
		// The static flag is flipped first so the play methods take effect at once, then it is
		// persisted.
		playSound = !playSound;
		Editor edit = prefs.edit();
		edit.putBoolean(SOUND_PREFS_KEY, playSound);
		edit.commit();
		return playSound;
	}

	/**
	 * Toggles between kilometers and miles.
	 * 
	 * @return
	 */
	public static boolean toogleUnitKm() {
		selectedUnitKm = !selectedUnitKm;
		Editor edit = prefs.edit();
		edit.putBoolean(UNIT_PREFS_KEY, selectedUnitKm);
		edit.commit();
		return selectedUnitKm;
	}

	public static void unlockFullVersionFeatures() {
		Editor edit = prefs.edit();
		edit.putBoolean(FULL_VERSION_FEATURES_UNLOCKED, true);
		// Unlocking also resets both trial counters.
		edit.putInt(MAP_SWITCH_LOCKED_COUNTER, 0);
		edit.putInt(STUDY_MODE_LOCKED_COUNTER, 0);
		edit.commit();
	}

	private static String packageName;

	private static boolean isFullVersion = false;

	private static SharedPreferences prefs;

	/**
	 * Should we play any sound?
	 */
	private static boolean playSound = true;

	private static SoundPool sounds;

	/**
	 * false = miles selected; true = km selected
	 */
	private static boolean selectedUnitKm = true;

	private static SpotGenerator spotGenerator;

	private static int soundClick;

	private static int soundGameOver;

	private static int soundHit;
	private static int soundMiss;

	@Override
	public SpotGenerator getSpotGenerator() {
		// Creates the spot generator lazily if none has been set.
		if (spotGenerator == null) {
			spotGenerator = new SpotGenerator();
		}
		return spotGenerator;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// prefs is null until this runs, so every static accessor here needs onCreate to have run
		// first.
		prefs = getSharedPreferences(GLOBAL_PREFS, MODE_PRIVATE);
		playSound = prefs.getBoolean(SOUND_PREFS_KEY, true);
		selectedUnitKm = prefs.getBoolean(UNIT_PREFS_KEY, true);
		// Up to 5 sounds can play at once. Loading is asynchronous, so a play call right after
		// startup may stay silent.
		sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundClick = sounds.load(this, R.raw.button_clicked, 1);
		soundGameOver = sounds.load(this, R.raw.game_over, 1);
		soundHit = sounds.load(this, R.raw.hit, 1);
		soundMiss = sounds.load(this, R.raw.miss, 1);
		try {
			// A failing migration must not stop app startup; pairs migrated before the exception
			// stay migrated.
			migrateOldPrefs();
		} catch (Exception e) {
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
