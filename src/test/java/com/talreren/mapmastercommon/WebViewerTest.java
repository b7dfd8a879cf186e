/*
 * Tests the web viewer activity under Robolectric in one sequence. page() builds the launch
 * Intent, and the test checks that the WebView loaded that URL. It then gives the WebView a back
 * history, presses back, and closes the screen. Last, it clears the active network so that a
 * second viewer, started with the same Intent, must load the bundled offline page instead. The
 * offline half comes after the online half because clearing the connectivity state would otherwise
 * also affect the first viewer.
 */
package com.talreren.mapmastercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.talreren.mapmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 10: the web viewer: a page, the offline page, back through history, close.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewerTest {

    /**
     * The URL and the online-check flag go into a Bundle, and that Bundle is passed as one nested
     * extra under WEBVIEW_EXTRA rather than as top-level extras. The check is switched on for both
     * viewers, so only the network state differs between the two launches.
     */
    private static Intent page(String url) {
        Bundle data = new Bundle();
        data.putString(GlobalGameUtils.WEBVIEW_URL, url);
        data.putBoolean(GlobalGameUtils.WEBVIEW_ONLINE_CHECK, true);
        return new Intent(RuntimeEnvironment.getApplication(), WebViewer.class)
                .putExtra(GlobalGameUtils.WEBVIEW_EXTRA, data);
    }

    @Test
    public void showsThePageOrTheOfflinePageAndGoesBackThroughHistory() {
        WebViewer viewer = Ui.start(WebViewer.class, page("http://en.m.wikipedia.org/wiki/Paris"));
        WebView web = viewer.findViewById(R.id.content_webview);
        assertEquals("http://en.m.wikipedia.org/wiki/Paris", shadowOf(web).getLastLoadedUrl());

        // Two history entries give the WebView a page to return to, and the assertion then counts
        // exactly one goBack call from the back key.
        shadowOf(web).pushEntryToHistory("http://en.m.wikipedia.org/wiki/Paris");
        shadowOf(web).pushEntryToHistory("http://en.m.wikipedia.org/wiki/France");
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        Ui.click(viewer.getWindow().getDecorView(), "Close");
        assertTrue(viewer.isFinishing());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection, so the viewer started
        // next finds itself offline.
        shadowOf(network).setActiveNetworkInfo(null);
        WebViewer offline = Ui.start(WebViewer.class, page("http://en.m.wikipedia.org/wiki/Paris"));
        // The offline page is loaded from the app's assets in place of the requested URL.
        assertEquals("file:///android_asset/offline.html",
                shadowOf((WebView) offline.findViewById(R.id.content_webview)).getLastLoadedUrl());
    }
}
