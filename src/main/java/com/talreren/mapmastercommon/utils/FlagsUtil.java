/*
 * Maps a place name to the id of its flag drawable by building a resource name and looking it up
 * in the app's package at runtime. Both public methods build the name through flagName and resolve
 * it through drawableId, so a place with no flag gives 0 and does not throw.
 */
package com.talreren.mapmastercommon.utils;

import android.content.Context;

import com.talreren.mapmastercommon.GlobalGameUtils;

import java.util.Locale;

/**
 * Finds the flag drawable of a country or US state. Flags are named "flag_" plus the place name in
 * lower case with every other character turned into "_", e.g. "United Kingdom" has
 * flag_united_kingdom; a flag that shows its country's name has a variant without it, named with
 * the suffix "_noname".
 */
public class FlagsUtil {

	private static String flagName(String placeName) {
		// Locale.ROOT keeps the lower-casing the same on every device language; for example "St.
		// Lucia" becomes flag_st__lucia.
		return "flag_" + placeName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "_");
	}

	private static int drawableId(Context context, String name) {
		// getIdentifier returns 0 when no drawable has that name, and callers treat that 0 as "no
		// flag".
		return context.getResources().getIdentifier(name, "drawable",
				GlobalGameUtils.getAppPackageName());
	}

	/**
	 * Returns the drawable id of the place's flag, or 0 when the place has none.
	 */
	public static int loadFlagResource(Context context, String placeName) {
		// Only this path checks for null, and it returns 0 without a lookup.
		if (placeName == null) {
			return 0;
		}
		return drawableId(context, flagName(placeName));
	}

	/**
	 * As loadFlagResource, but a flag that shows the name gives its variant without the name, so
	 * that a flag quiz does not give the answer away.
	 */
	public static int loadFlagResourceRemoveNameOnFlags(Context context, String placeName,
			boolean nameOnFlag) {
		if (nameOnFlag) {
			// No fallback to the plain flag is tried: if the _noname drawable does not exist, the
			// result is 0.
			return drawableId(context, flagName(placeName) + "_noname");
		}
		return loadFlagResource(context, placeName);
	}
}
