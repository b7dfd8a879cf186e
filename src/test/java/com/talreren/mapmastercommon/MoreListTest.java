/*
 * A Robolectric test of the main menu's "More" list dialog. It checks each row's icon and that
 * each row starts the expected activity, a page intent or an e-mail intent. The last row shows the
 * about dialog instead of starting an activity. Choosing a row closes the dialog, so the test
 * reopens the list before every row after the first.
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import com.talreren.mapmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: the main menu's "more" list: rate, like, e-mail, more games, about.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreListTest {

    private ListView openMoreList(GameStartActivity menu) {
        Ui.click(menu.getWindow().getDecorView(), "More");
        ListView list = Ui.dialog().findViewById(R.id.default_list_layout);
        // The list is measured and laid out by hand so that its row views exist; before layout,
        // getChildAt finds no rows.
        list.measure(0, 0);
        list.layout(0, 0, 320, 1000);
        return list;
    }

    private void choose(ListView list, int position) {
        // The position is also passed as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        Ui.idle();
    }

    @Test
    public void eachRowDoesItsAction() {
        GameStartActivity menu = Ui.start(GameStartActivity.class, null);
        // The negative button dismisses the dialog the menu shows on start.
        Ui.press(AlertDialog.BUTTON_NEGATIVE);
        ListView list = openMoreList(menu);
        int[] icons = { R.drawable.mm_more_rate, R.drawable.mm_more_like, R.drawable.mm_more_email,
                R.drawable.mm_more_games, R.drawable.mm_more_about };
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], Ui.imageResource(
                    (ImageView) list.getChildAt(i).findViewById(R.id.more_options_icon)));
        }

        // Expected data strings for rows 0 to 3; null marks the e-mail row, which is checked by
        // its action and recipient instead.
        String[] pages = { "market://details?id=com.example.quizapp", "http://www.facebook.com/examplepage",
                null, "market://search?q=pub:examplepublisher" };
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // A mail app is registered for SENDTO mailto: so that the e-mail row's intent has an app
        // to resolve to.
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        for (int i = 0; i < pages.length; i++) {
            AlertDialog moreDialog = Ui.dialog();
            // The first row uses the list that is already open; every later row reopens it,
            // because choosing a row closes the dialog.
            choose(i == 0 ? list : openMoreList(menu), i);
            assertFalse(moreDialog.isShowing());
            Intent started = shadowOf(menu).getNextStartedActivity();
            if (pages[i] == null) {
                assertEquals(Intent.ACTION_SENDTO, started.getAction());
                assertEquals("support@example.com", started.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            } else {
                assertEquals(pages[i], started.getDataString());
            }
        }

        choose(openMoreList(menu), 4);
        // The about row starts no activity; it shows the about text in a dialog instead.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(menu.getString(R.string.about_text),
                Ui.text(Ui.dialog().getWindow().getDecorView(), R.id.dialog_text_content_text));
    }
}
