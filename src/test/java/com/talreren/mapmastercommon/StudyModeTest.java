/*
 * Selects the second kind of place in study mode, zooms the map fully out, taps Kenya at its tile
 * position, and checks its name, coordinates, flag and lit info button; the info button starts a
 * web page screen whose URL ends with Kenya's wiki path.
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.utils.Spot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Job 9: study mode: choose a kind of place, tap one for its facts and flag, more info.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyModeTest {

    @Test
    public void tappingAPlaceShowsItsFactsAndFlag() {
        StudyModeActivity study = Ui.start(StudyModeActivity.class, null);
        View screen = study.findViewById(android.R.id.content);
        ((Spinner) study.findViewById(R.id.study_mode_spottype_spinner)).setSelection(1);
        Ui.idle();
        // Before any tap the target line asks for a click.
        assertEquals(study.getString(R.string.click_location), Ui.text(screen, R.id.studymode_target_textview));
        TimeAttackTest.zoomOutFully(study, "studymode");
        Spot kenya = Ui.places(study, R.xml.timeattackplaces, "africa_country").get("Kenya");

        // The tap is placed relative to a map centred on Spot(0, 0) at zoom 2 with no zoom-outs.
        Ui.tapSpot(study.findViewById(R.id.studymode_gameview), new Spot(0, 0), 2, 0, kenya);
        assertEquals("Kenya", Ui.text(screen, R.id.studymode_target_textview));
        assertEquals("Latitude: 0.0236", Ui.text(screen, R.id.studymode_latitude));
        assertEquals("Longitude: 37.9062", Ui.text(screen, R.id.studymode_longitude));
        ImageView flag = study.findViewById(R.id.studymode_flag_icon);
        assertEquals(View.VISIBLE, flag.getVisibility());
        // The flag is compared by the pixel at (1, 1) of the decoded Kenya drawable and of the
        // bitmap the view shows.
        assertEquals(BitmapFactory.decodeResource(study.getResources(), R.drawable.flag_kenya).getPixel(1, 1),
                Ui.shownColour(flag));
        assertEquals(R.drawable.mm_button_info_on, Ui.imageResource(
                (ImageView) study.findViewById(R.id.studymode_info_button)));

        study.findViewById(R.id.studymode_info_button).performClick();
        Intent moreInfo = shadowOf(study).getNextStartedActivity();
        assertTrue(moreInfo.getBundleExtra(GlobalGameUtils.WEBVIEW_EXTRA).getString(GlobalGameUtils.WEBVIEW_URL)
                .endsWith("/wiki/Kenya"));
    }
}
