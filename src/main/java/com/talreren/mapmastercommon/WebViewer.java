/*
 * Shows a web page in a WebView. The URL and an online-check flag come in a Bundle stored under
 * WEBVIEW_EXTRA. LoadingWebViewClient shows the progress bar while a page loads and hides it when
 * loading ends. It opens YouTube links in another app and loads every other link in the same view.
 * The back key steps back through the page history before leaving the screen.
 */
package com.talreren.mapmastercommon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talreren.mapmaster.R;

public class WebViewer extends BaseMapActivity {

	WebView webView;
	ProgressBar progressBar;

	private class LoadingWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {

			progressBar.setVisibility(View.GONE);

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			progressBar.setVisibility(View.VISIBLE);

			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Intent intent;

			// Only URLs starting with this exact prefix are sent out. Returning true in both
			// branches means the WebView's default link handling never runs.
			if (url.startsWith("http://www.youtube.com")) {
				intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(url));

				startActivity(intent);
				return true;
			} else {
				view.loadUrl(url);
				return true;
			}
		}
	}

	private boolean isOnline() {

		// The device counts as offline when there is no active network or that network is not
		// connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
	
	public void closeVisitedPlacesViewer(View view) {
		// This handler clears the history and cache before closing, which goBack does not do.
		webView.clearHistory();
		webView.clearCache(true);
		finish();
	}

	public void goBack(View view) {
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewerlayout);

		webView = (WebView) findViewById(R.id.content_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LoadingWebViewClient());

		Intent intent = this.getIntent();
		Bundle data = intent.getBundleExtra(GlobalGameUtils.WEBVIEW_EXTRA);
		String url = data.getString(GlobalGameUtils.WEBVIEW_URL);
		boolean onlinecheck = data.getBoolean(GlobalGameUtils.WEBVIEW_ONLINE_CHECK);

		if (url != null) {

			progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
			progressBar.setVisibility(View.VISIBLE);

			// When the caller asks for the online check and the device is offline, the bundled
			// offline page is loaded instead of the requested URL.
			if (onlinecheck) {
				if (!isOnline()) {
					url = "file:///android_asset/offline.html";
				}
			}

			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the WebView's history first. Once there is no earlier page, the key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
