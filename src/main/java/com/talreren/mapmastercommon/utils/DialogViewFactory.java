/*
 * Chooses which achievement ids, read from string resources, a game result earns.
 * getEarnedAchievements checks the player's result counts against fixed thresholds. The two
 * mastered lookups share masteredAchievementId, which turns a challenge and a level into one entry
 * of a per-level id array. Each method builds its answer fresh from the Context and its arguments,
 * so there is no shared state and no required call order.
 */
package com.talreren.mapmastercommon.utils;

import android.content.Context;

import com.talreren.mapmaster.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the achievement ids, held in string resources, that a result earns.
 */
public class DialogViewFactory {

	/** Top results in a row that earn the streak achievement. */
	private static final int TOP_RESULTS_IN_A_ROW = 3;

	/** Top results in one game that earn the collector achievement. */
	private static final int TOP_RESULTS_IN_A_GAME = 10;

	/** Indexed by level: easy, medium, hard. */
	private static final int[] PINPOINT_MASTERED = { R.string.achievement_pinpoint_master_easy,
			R.string.achievement_pinpoint_master_medium, R.string.achievement_pinpoint_master_hard };

	/**
	 * Indexed by level in the same easy, medium, hard order as PINPOINT_MASTERED, because
	 * masteredAchievementId uses the level directly as the array index.
	 */
	private static final int[] TIME_ATTACK_MASTERED = { R.string.achievement_time_attack_master_easy,
			R.string.achievement_time_attack_master_medium, R.string.achievement_time_attack_master_hard };

	/**
	 * Achievements earned by the player's latest result: a top result (category 2), a run of
	 * TOP_RESULTS_IN_A_ROW top results, and TOP_RESULTS_IN_A_GAME top results in the game.
	 */
	public static List<String> getEarnedAchievements(Context context, ScoreTracker player) {
		// A new list is built on every call and may come back empty; ids appear in this order: top
		// result, in a row, in a game.
		List<String> ids = new ArrayList<String>();
		if (player.getCategory() == 2) {
			ids.add(context.getString(R.string.achievement_top_result));
		}
		// The row achievement counts category 3 while the game achievement counts category 2, and
		// both use >=, so a count of exactly 3 already earns the row achievement.
		if (player.getCategoryCount(3) >= TOP_RESULTS_IN_A_ROW) {
			ids.add(context.getString(R.string.achievement_top_results_in_a_row));
		}
		if (player.getCategoryCount(2) >= TOP_RESULTS_IN_A_GAME) {
			ids.add(context.getString(R.string.achievement_top_results_in_a_game));
		}
		return ids;
	}

	/**
	 * The achievement for a mastered pinpoint challenge at the given level, or null when the
	 * challenge or level has none.
	 */
	public static String getPinpointMasteredAchievementId(Context context, String challenge, int level) {
		return masteredAchievementId(context, SpotGenerator.PINPOINT_CHALLENGES, PINPOINT_MASTERED,
				challenge, level);
	}

	/**
	 * The achievement for a mastered time attack game at the given level, or null when the game or
	 * level has none.
	 */
	public static String getTimeAttackMasteredAchievementId(Context context, String game, int level) {
		return masteredAchievementId(context, SpotGenerator.TIME_ATTACK_SPOT_TYPES,
				TIME_ATTACK_MASTERED, game, level);
	}

	private static String masteredAchievementId(Context context, String[] challenges, int[] ids,
			String challenge, int level) {
		// The challenge must be one of the given names, compared with equals, and the level must
		// be a valid index. For example, level 3 against three ids returns null instead of
		// throwing.
		if (!Arrays.asList(challenges).contains(challenge) || level < 0 || level >= ids.length) {
			return null;
		}
		return context.getString(ids[level]);
	}
}
