package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** The bound community's bulletins and one bulletin's details. */
public class MainCommunityBulletinActivityTest extends AppTestSupport {

	@Test
	public void listShowsNewestFirstAndOpensTheDetails() {
		bound();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.noticetext);
		MainCommunityBulletinActivity bulletins = start(MainCommunityBulletinActivity.class, nextStarted(main));
		assertEquals("小区公告", ((TextView) bulletins.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) bulletins.findViewById(R.id.listview);
		// getChildCount counts laid-out rows, so waiting for three means every bulletin is on
		// screen before rows are read.
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
		assertEquals("垃圾分类宣传活动", ((TextView) list.getChildAt(0).findViewById(R.id.texttitle)).getText().toString());
		assertEquals("2024-05-15 10:00:00", ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString());
		assertEquals("小区停水通知", ((TextView) list.getChildAt(1).findViewById(R.id.texttitle)).getText().toString());

		// Row 1 is the second-newest bulletin, whose newsid is 2.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = nextStarted(bulletins);
		assertEquals("2", open.getStringExtra("newsid"));
		MainCommunityBulletinDetailsActivity details = start(MainCommunityBulletinDetailsActivity.class, open);
		TextView title = (TextView) details.findViewById(R.id.texttitle);
		// The title is filled only when the details reply arrives, so an empty title means it is
		// still loading.
		waitUntil(() -> title.getText().length() > 0);
		assertEquals("小区停水通知", title.getText().toString());
		assertEquals("2024-05-10 07:50:00", ((TextView) details.findViewById(R.id.texttime)).getText().toString());
		WebView body = (WebView) details.findViewById(R.id.webview);
		// The body goes in with loadDataWithBaseURL, so the check reads the data string rather
		// than a URL.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("小区停水"));
	}
}
