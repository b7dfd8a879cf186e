/*
 * Reads places from an XmlPullParser and filters them by category, then optionally shuffles and
 * trims them or projects them onto map tiles. Every generate method funnels into readSpots, which
 * walks the parser once to its end and keeps the spot elements under matching spots elements.
 * generateRandomSpots reads the spotsToInclude set, which clear and add calls build up beforehand.
 * The other generators take their requests as arguments. generatePreZoomedSpotsMap takes an
 * already-read list and indexes it by tile key at every zoom level.
 */
package com.talreren.mapmastercommon.utils;

import com.talreren.mapmastercommon.GlobalGameUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the places data, res/xml/pinpointplaces.xml and res/xml/timeattackplaces.xml, where each
 * "spots" element holds one category's "spot" elements. A category's key is continent + "_" +
 * type, as SpotsMetaData.getKey() joins them; a spot belongs to a request that names its
 * category's key or its type, so "capital" asks for the capitals of every continent.
 */
public class SpotGenerator {

	/** The pinpoint challenges, also the keys of the multiplayer pinpoint setup. */
	public static final String[] PINPOINT_CHALLENGES = { "europe_capital",
			"northamerica_state_capital", "americas_capital", "asia_capital", "africa_capital",
			"oceania_capital", "northamerica_largecity", "global_famousspot", "global_mountain" };

	/** The time attack games, also the keys of the multiplayer time attack setup. */
	public static final String[] TIME_ATTACK_SPOT_TYPES = { "europe_country", "asia_country",
			"us_state", "americas_country", "africa_country", "oceania_country", "river", "lake",
			"range", "island" };

	/** Every category of the places data with its number of places. */
	private static final SpotsMetaData[] ALL_SPOTS_META_DATA = {
			new SpotsMetaData("europe", "capital", 14),
			new SpotsMetaData("asia", "capital", 14),
			new SpotsMetaData("americas", "capital", 14),
			new SpotsMetaData("africa", "capital", 14),
			new SpotsMetaData("oceania", "capital", 12),
			new SpotsMetaData("northamerica", "state_capital", 14),
			new SpotsMetaData("northamerica", "largecity", 12),
			new SpotsMetaData("global", "famousspot", 13),
			new SpotsMetaData("global", "mountain", 12),
			new SpotsMetaData("europe", "country", 14),
			new SpotsMetaData("asia", "country", 14),
			new SpotsMetaData("americas", "country", 14),
			new SpotsMetaData("africa", "country", 14),
			new SpotsMetaData("oceania", "country", 12),
			new SpotsMetaData("northamerica", "us_state", 14),
			new SpotsMetaData("global", "river", 13),
			new SpotsMetaData("global", "lake", 13),
			new SpotsMetaData("global", "range", 13),
			new SpotsMetaData("global", "island", 13) };

	/**
	 * Shared state for generateRandomSpots only. Generating does not clear it, so keys accumulate
	 * across add calls until clearSpotsToInclude runs; being a set, a repeated key counts once.
	 */
	private final Set<String> spotsToInclude = new HashSet<String>();

	public void clearSpotsToInclude() {
		spotsToInclude.clear();
	}

	public void addSpotsToInclude(String spotType) {
		spotsToInclude.add(spotType);
	}

	/**
	 * Adds every key whose value is true, such as the checked categories of the setup screen.
	 */
	public void addSpotsToInclude(Map<String, ?> settings) {
		// Boolean.TRUE.equals skips null values and values that are not Boolean, so a stored
		// string "true" does not count.
		for (Map.Entry<String, ?> setting : settings.entrySet()) {
			if (Boolean.TRUE.equals(setting.getValue())) {
				spotsToInclude.add(setting.getKey());
			}
		}
	}

	/**
	 * Returns count spots of the included categories in random order, or all of them when they
	 * are fewer.
	 */
	public List<Spot> generateRandomSpots(XmlPullParser parser, int count) {
		// readSpots consumes the parser to END_DOCUMENT, so each call needs a freshly positioned
		// parser; a spent one yields an empty list.
		List<Spot> spots = readSpots(parser, spotsToInclude);
		Collections.shuffle(spots);
		// The result is a subList view of the shuffled list. A count of 0 gives an empty list, and
		// count must not be negative or subList throws.
		return spots.subList(0, Math.min(count, spots.size()));
	}

	public List<Spot> generateSpotsListForOneSpotType(XmlPullParser parser, String spotType) {
		return readSpots(parser, Collections.singleton(spotType));
	}

	public List<Spot> generateSpotsListForMultipleSpotType(XmlPullParser parser,
			Collection<String> spotTypes) {
		return readSpots(parser, spotTypes);
	}

	/**
	 * Returns the spots of the time attack games that are enabled in the settings.
	 */
	public List<Spot> generateSpotsListFromPrefs(XmlPullParser parser, Map<String, ?> settings) {
		List<String> spotTypes = new ArrayList<String>();
		// Only the time attack keys are consulted, so other true keys in settings are ignored. The
		// result stays in data order, whatever order the enabled types are listed in.
		for (String spotType : TIME_ATTACK_SPOT_TYPES) {
			if (Boolean.TRUE.equals(settings.get(spotType))) {
				spotTypes.add(spotType);
			}
		}
		return readSpots(parser, spotTypes);
	}

	/**
	 * The categories of the places data keyed by their key.
	 */
	public Map<String, SpotsMetaData> getAllSpotsMetaData() {
		// A LinkedHashMap keeps ALL_SPOTS_META_DATA order when iterated. Each key appears once in
		// the array, so no entry replaces another.
		Map<String, SpotsMetaData> metaData = new LinkedHashMap<String, SpotsMetaData>();
		for (SpotsMetaData category : ALL_SPOTS_META_DATA) {
			metaData.put(category.getKey(), category);
		}
		return metaData;
	}

	/**
	 * Projects the spots at every zoom level from ZOOMLEVEL_MIN to the maximum. Each spot becomes
	 * one ZoomedSpot holding its point at each level, listed under the key of the tile it lies on
	 * at that level, as TileMath.tileKey makes it.
	 */
	public Map<String, List<ZoomedSpot>> generatePreZoomedSpotsMap(String mapType,
			List<Spot> spots) {
		Map<String, List<ZoomedSpot>> tiles = new HashMap<String, List<ZoomedSpot>>();
		for (Spot spot : spots) {
			ZoomedSpot zoomedSpot = new ZoomedSpot();
			zoomedSpot.name = spot.name;
			zoomedSpot.helper = spot.helper;
			zoomedSpot.nameOnMap = spot.nameOnMap;
			zoomedSpot.latitude = spot.latitude;
			zoomedSpot.longitude = spot.longitude;
			zoomedSpot.includeHelper = spot.includeHelper;
			zoomedSpot.nameOnFlag = spot.nameOnFlag;
			zoomedSpot.setLayout(spot.getLayout());
			// The same ZoomedSpot object goes into one tile list per zoom level, so a change to it
			// shows up under every tile that lists it.
			for (int zoom = GlobalGameUtils.ZOOMLEVEL_MIN; zoom <= GlobalGameUtils
					.getMaxZoomLevel(); zoom++) {
				TilePoint point = TileMath.spotToTile(spot, zoom);
				zoomedSpot.putPoint(zoom, point);
				String tileKey = TileMath.tileKey(mapType, point.getTileX(), point.getTileY(), zoom);
				List<ZoomedSpot> tileSpots = tiles.get(tileKey);
				if (tileSpots == null) {
					tileSpots = new ArrayList<ZoomedSpot>();
					tiles.put(tileKey, tileSpots);
				}
				tileSpots.add(zoomedSpot);
			}
		}
		return tiles;
	}

	/**
	 * Reads the spots of the requested categories, in the order of the data.
	 */
	private List<Spot> readSpots(XmlPullParser parser, Collection<String> requests) {
		List<Spot> spots = new ArrayList<Spot>();
		// The flag carries over from the latest spots element to the spot elements after it; a
		// spot that comes before any spots element is skipped.
		boolean requested = false;
		try {
			// Reading starts from the parser's current event rather than rewinding, so the parser
			// must be at or before the data's start.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
					.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("spots".equals(parser.getName())) {
					// The count is 0 because only the key and type are used here. For continent
					// "europe" and type "capital", the request "europe_capital" matches via getKey
					// and "capital" matches via getSpotType.
					SpotsMetaData category = new SpotsMetaData(parser.getAttributeValue(null,
							"continent"), parser.getAttributeValue(null, "type"), 0);
					requested = requests.contains(category.getKey())
							|| requests.contains(category.getSpotType());
				} else if (requested && "spot".equals(parser.getName())) {
					spots.add(readSpot(parser));
				}
			}
		} catch (XmlPullParserException | IOException e) {
			// The checked parser and IO exceptions are rethrown unchecked, so callers get no
			// partial list.
			throw new IllegalStateException("The places data can't be read", e);
		}
		return spots;
	}

	private Spot readSpot(XmlPullParser parser) {
		Spot spot = new Spot();
		spot.setName(parser.getAttributeValue(null, "name"));
		spot.setHelper(parser.getAttributeValue(null, "helper"));
		spot.setLatitude(parser.getAttributeValue(null, "latitude"));
		spot.setLongitude(parser.getAttributeValue(null, "longitude"));
		String layout = parser.getAttributeValue(null, "layout");
		if (layout != null) {
			// valueOf throws IllegalArgumentException for a name that is not a SpotLayout
			// constant; without the attribute, the layout stays at whatever Spot starts with.
			spot.setLayout(Spot.SpotLayout.valueOf(layout));
		}
		// parseBoolean gives false for a missing attribute and for anything other than "true" in
		// any case.
		spot.setIncludeHelper(Boolean.parseBoolean(parser.getAttributeValue(null, "includeHelper")));
		spot.setNameOnFlag(Boolean.parseBoolean(parser.getAttributeValue(null, "nameOnFlag")));
		return spot;
	}
}
