/*
 * Shows the ad link from the "photourl" extra in a WebView with JavaScript and zoom enabled,
 * keeping every followed link inside this screen. The shared header gets a fixed title with its
 * delete text hidden, and imageback closes the activity.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.dorretra.R;

/**
 * 广告详情：用WebView打开广告的链接(extra "photourl")
 */
public class MainAdvertisingDetailsWebActivity extends Activity {
	TextView title, delete;
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_advertising_details_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText("广告详情");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		webview = (WebView) findViewById(R.id.webview);
		// Pinch zoom stays on through the built-in controls while their on-screen buttons are
		// hidden.
		webview.getSettings().setDisplayZoomControls(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 链接在本应用的WebView里打开，不跳到浏览器
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String photourl = getIntent().getStringExtra("photourl");
		// 广告链接可能没写 http://
		if (!photourl.contains("://")) {
			photourl = "http://" + photourl;
		}
		webview.loadUrl(photourl);
	}

	public void back(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.imageback:
			finish();
			break;
		}
	}
}
