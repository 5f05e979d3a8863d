/*
 * Opens ads from the home tab. A click on the carousel's first child should start the web page
 * activity with the ad's URL in the photourl extra, and that activity loads the URL in its
 * WebView. A click on a bottom grid item with a numeric link should start the service details
 * activity with that number as serviceId.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.webkit.WebView;

import org.junit.Test;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Open an ad from the home tab. */
public class MainAdvertisingDetailsWebActivityTest extends AppTestSupport {

	@Test
	public void webLinkOpensThePageAndNumericLinkOpensTheService() {
		bound();
		MainActivity main = start(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Both must be ready: the grid adapter shows the ads reply was handled, and a pager child
		// means a page exists to click.
		waitUntil(() -> grid.getAdapter() != null && pager.getChildCount() > 0);

		// the carousel starts on the second top ad, a web page
		pager.getChildAt(0).performClick();
		Intent web = nextStarted(main);
		assertEquals("http://www.example.com/ad/1/1", web.getStringExtra("photourl"));
		// Replays the started intent, so the page activity reads the same photourl extra.
		MainAdvertisingDetailsWebActivity page = start(MainAdvertisingDetailsWebActivity.class, web);
		WebView webview = (WebView) page.findViewById(R.id.webview);
		assertEquals("http://www.example.com/ad/1/1", shadowOf(webview).getLastLoadedUrl());

		// the second bottom ad links to service 2
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent service = nextStarted(main);
		assertEquals(MainServiceDetailsActivity.class.getName(), service.getComponent().getClassName());
		assertEquals("2", service.getStringExtra("serviceId"));
	}
}
