/*
 * Checks that FlagsUtil turns place names into flag drawable ids. The names are every country and
 * US state that SpotGenerator parses from the time-attack XML, plus the helper names of the
 * capitals in the pinpoint XML. It also checks the variant drawable without a printed name, and
 * that an unknown or null name gives 0.
 */
package com.talreren.mapmastercommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.talreren.mapmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FlagsUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyCountryAndStateOfTheDataHasItsOwnFlag() {
        SpotGenerator generator = new SpotGenerator();
        List<Spot> places = generator.generateSpotsListForMultipleSpotType(
                context.getResources().getXml(R.xml.timeattackplaces), Arrays.asList("country", "us_state"));
        // The pixel at (1, 1) of each decoded flag goes into a set. If two places shared one
        // drawable, the set would end up smaller than the number of places.
        Set<Integer> colours = new HashSet<Integer>();
        for (Spot place : places) {
            int flag = FlagsUtil.loadFlagResourceRemoveNameOnFlags(context, place.getName(), place.isNameOnFlag());
            assertNotEquals(place.getName(), 0, flag);
            colours.add(BitmapFactory.decodeResource(context.getResources(), flag).getPixel(1, 1));
            // When the flag has its name printed on it, the name-removed lookup must give a
            // different drawable; otherwise both lookups must give the same one.
            if (place.isNameOnFlag()) {
                assertNotEquals(FlagsUtil.loadFlagResource(context, place.getName()), flag);
            } else {
                assertEquals(FlagsUtil.loadFlagResource(context, place.getName()), flag);
            }
        }
        assertEquals(places.size(), colours.size());
        for (Spot capital : generator.generateSpotsListForMultipleSpotType(
                context.getResources().getXml(R.xml.pinpointplaces), Arrays.asList("capital", "state_capital"))) {
            // A capital's helper is its country or state (London's is United Kingdom), so every
            // helper must resolve to a flag as well.
            assertNotEquals(capital.getHelper(), 0, FlagsUtil.loadFlagResource(context, capital.getHelper()));
        }
    }

    @Test
    public void namesBecomeFlagDrawables() {
        assertEquals(R.drawable.flag_united_kingdom, FlagsUtil.loadFlagResource(context, "United Kingdom"));
        assertEquals(R.drawable.flag_el_salvador_noname,
                FlagsUtil.loadFlagResourceRemoveNameOnFlags(context, "El Salvador", true));
        // 0 is the not-found result, for an unknown name and for null alike.
        assertEquals(0, FlagsUtil.loadFlagResource(context, "Atlantis"));
        assertEquals(0, FlagsUtil.loadFlagResource(context, null));
    }
}
