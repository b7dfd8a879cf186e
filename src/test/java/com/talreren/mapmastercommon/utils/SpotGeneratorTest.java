/*
 * Checks SpotGenerator against the two place XML resources. It covers requests by category key or
 * by spot type, metadata sizes against the data, random picks limited to the categories switched
 * on by settings or by key, and the map of pre-zoomed spots grouped by tile at every zoom level.
 */
package com.talreren.mapmastercommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.GlobalGameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SpotGeneratorTest {

    /**
     * JUnit builds a new test instance for each test, so categories included in one test do not
     * carry over to the next.
     */
    private final SpotGenerator generator = new SpotGenerator();
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    /**
     * Opens a new XmlResourceParser on every call, so each request reads the data from its start.
     */
    private List<Spot> spots(int data, String... requests) {
        return generator.generateSpotsListForMultipleSpotType(resources.getXml(data), Arrays.asList(requests));
    }

    @Test
    public void aRequestNamesACategorysKeyOrItsType() {
        // A key like europe_capital selects one category, while a type like capital gathers every
        // category of that type: 68 capitals, 14 of them in Europe. Requests combine, so
        // europe_capital plus northamerica_state_capital gives 14 + 14 = 28.
        assertEquals(14, spots(R.xml.pinpointplaces, "europe_capital").size());
        assertEquals(68, spots(R.xml.pinpointplaces, "capital").size());
        assertEquals(14, spots(R.xml.pinpointplaces, "state_capital").size());
        assertEquals(28, spots(R.xml.pinpointplaces, "europe_capital", "northamerica_state_capital").size());
        assertEquals(13, spots(R.xml.timeattackplaces, "river").size());
        // A request that matches no category in the file, such as global in the time-attack data
        // or country in the pinpoint data, gives an empty list.
        assertEquals(0, spots(R.xml.timeattackplaces, "global").size());
        assertEquals(0, spots(R.xml.pinpointplaces, "country").size());
        // The order of the list is fixed: index 4 of the European capitals is London, with its
        // country as helper and the LEFT layout.
        Spot london = spots(R.xml.pinpointplaces, "europe_capital").get(4);
        assertEquals("London", london.getName());
        assertEquals("United Kingdom", london.getHelper());
        assertEquals(Spot.SpotLayout.LEFT, london.getLayout());
        assertEquals(51.5074, london.getLatitude(), 0);
        assertTrue(spots(R.xml.pinpointplaces, "state_capital").get(0).isIncludeHelper());
    }

    @Test
    public void metaDataSizesMatchTheData() {
        // Each category's metadata size must equal the spots it yields from both files together,
        // since a category's spots can come from either file.
        Map<String, SpotsMetaData> metaData = generator.getAllSpotsMetaData();
        Set<String> keys = new HashSet<String>(metaData.keySet());
        for (SpotsMetaData category : metaData.values()) {
            int inPinpoint = spots(R.xml.pinpointplaces, category.getKey()).size();
            int inTimeAttack = spots(R.xml.timeattackplaces, category.getKey()).size();
            assertEquals(category.getKey(), category.getSize(), inPinpoint + inTimeAttack);
        }
        // Every pinpoint challenge must be a metadata key. Because remove() fails the second time,
        // a challenge listed twice also fails.
        for (String challenge : SpotGenerator.PINPOINT_CHALLENGES) {
            assertTrue(challenge, keys.remove(challenge));
        }
        // Each time-attack game must match exactly one category, either by key or by spot type.
        for (String game : SpotGenerator.TIME_ATTACK_SPOT_TYPES) {
            assertEquals(game, 1, metaData.values().stream()
                    .filter(m -> m.getKey().equals(game) || m.getSpotType().equals(game)).count());
        }
    }

    @Test
    public void randomSpotsComeOnlyFromTheIncludedCategories() {
        // Settings mix category switches with other preferences. The later asserts show that false
        // switches and the entries that are not categories add nothing.
        Map<String, Object> settings = new HashMap<String, Object>();
        settings.put("asia_capital", true);
        settings.put("africa_capital", false);
        settings.put("show_help", true);
        settings.put("nr_of_rounds", "5");
        generator.addSpotsToInclude(settings);
        // A key can also be added directly, alongside the ones taken from settings.
        generator.addSpotsToInclude("global_mountain");
        List<Spot> five = generator.generateRandomSpots(resources.getXml(R.xml.pinpointplaces), 5);
        assertEquals(5, five.size());
        // The five picks are distinct, so they form a set of five.
        assertEquals(5, new HashSet<Spot>(five).size());
        Set<Spot> allowed = new HashSet<Spot>(spots(R.xml.pinpointplaces, "asia_capital", "global_mountain"));
        assertTrue(allowed.containsAll(five));
        // Asking for 100, more than the pool holds, yields exactly the set of allowed spots.
        assertEquals(allowed, new HashSet<Spot>(generator.generateRandomSpots(resources.getXml(R.xml.pinpointplaces), 100)));
        generator.clearSpotsToInclude();
        // After clearing, no category is included, so the result is empty.
        assertEquals(0, generator.generateRandomSpots(resources.getXml(R.xml.pinpointplaces), 5).size());

        // generateSpotsListFromPrefs reads the same switches against the time-attack file. Lake is
        // on and island is off, and the capitals that are on have no spots in that file, so the
        // result equals the lake list in the same order.
        settings.put("lake", true);
        settings.put("island", false);
        settings.put("europe_capital", true);
        assertEquals(spots(R.xml.timeattackplaces, "lake"),
                generator.generateSpotsListFromPrefs(resources.getXml(R.xml.timeattackplaces), settings));
    }

    @Test
    public void preZoomedSpotsLieOnTheirTileAtEveryZoom() {
        List<Spot> rivers = spots(R.xml.timeattackplaces, "river");
        // Each river appears once per zoom level from ZOOMLEVEL_MIN to getMaxZoomLevel(), under
        // the key of the tile it falls on at that zoom.
        Map<String, List<ZoomedSpot>> tiles = generator.generatePreZoomedSpotsMap("p", rivers);
        int listed = 0;
        for (List<ZoomedSpot> tile : tiles.values()) {
            listed += tile.size();
        }
        int zooms = GlobalGameUtils.getMaxZoomLevel() - GlobalGameUtils.ZOOMLEVEL_MIN + 1;
        assertEquals(rivers.size() * zooms, listed);
        for (Spot river : rivers) {
            ZoomedSpot zoomed = null;
            for (int zoom = GlobalGameUtils.ZOOMLEVEL_MIN; zoom <= GlobalGameUtils.getMaxZoomLevel(); zoom++) {
                TilePoint point = TileMath.spotToTile(river, zoom);
                List<ZoomedSpot> tile = tiles.get(TileMath.tileKey("p", point.getTileX(), point.getTileY(), zoom));
                assertNotNull(tile);
                // indexOf compares the plain river with the list entries, so the Spot must equal
                // the ZoomedSpot made from it.
                ZoomedSpot onTile = tile.get(tile.indexOf(river));
                assertEquals(point, onTile.getPoint(zoom));
                if (zoomed != null) {
                    // The same ZoomedSpot object sits in the tile list for every zoom and holds
                    // one point for each zoom.
                    assertSame(zoomed, onTile);
                }
                zoomed = onTile;
            }
            assertEquals(river.getHelper(), zoomed.getHelper());
        }
        // An empty spot list gives an empty map.
        assertEquals(Collections.emptyMap(), generator.generatePreZoomedSpotsMap("z", Collections.<Spot>emptyList()));
    }
}
