/*
 * Opens the 家政服务 category from the home tab and checks paging, refresh, sorting and switching
 * category on its list. drag scrolls the list to one end and feeds a synthetic touch gesture to
 * the pull-to-refresh wrapper. Each step then waits for the list count the server's data should
 * give: 10 for a first page and 12 once the second page is appended.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

import com.ab.view.pullview.AbPullToRefreshView;
import com.dorretra.AppTestSupport;
import com.dorretra.entity.Service;
import com.example.dorretra.R;

/** The services of a category, sorted, refreshed and paged. */
public class MainReservationServiceActivityTest extends AppTestSupport {

	/**
	 * Set by openHousekeeping, which every test must call first.
	 */
	private MainReservationServiceActivity screen;
	private ListView list;
	private AbPullToRefreshView pull;

	/** Home tab, tile 家政服务 (typeId 1): the first page, dearest first. */
	private void openHousekeeping() {
		bound();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rl_service);
		screen = start(MainReservationServiceActivity.class, nextStarted(main));
		list = (ListView) screen.findViewById(R.id.listpost);
		pull = (AbPullToRefreshView) screen.findViewById(R.id.mPullRefreshView);
		// The first page holds 10 services, sorted dearest first, so 开荒保洁 leads.
		waitUntil(() -> list.getCount() == 10);
		assertEquals("开荒保洁", name(0));
	}

	@Test
	public void nextPageSortAndCategory() {
		openHousekeeping();
		assertEquals("家政服务", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		drag(200);
		// The second page adds 2 more services, so the count goes from 10 to 12.
		waitUntil(() -> list.getCount() == 12);
		assertEquals("月嫂服务", name(11));
		assertTrue("the list stays where page 2 was asked for", list.getFirstVisiblePosition() > 0);

		pick(R.id.spinnersort, 1); // 价格从低到高
		// The sort resets to a first page of 10 items, and the cheapest comes first.
		waitUntil(() -> list.getCount() == 10 && "月嫂服务".equals(name(0)));
		pick(R.id.spinnerall, 2); // 家电维修
		waitUntil(() -> list.getCount() == 3);
		assertEquals("洗衣机维修", name(0));
	}

	@Test
	public void afterARefreshThePullUpAsksForPageTwoAgain() {
		openHousekeeping();
		drag(200);
		waitUntil(() -> list.getCount() == 12);
		// A pull down from the top reloads page one, dropping the count back to 10; the next pull
		// up must ask for page two again rather than page three.
		drag(-200);
		waitUntil(() -> list.getCount() == 10);
		drag(200);
		waitUntil(() -> list.getCount() == 12);
		assertEquals("月嫂服务", name(11));
	}

	private String name(int position) {
		return ((Service) list.getItemAtPosition(position)).getServiceName();
	}

	private void pick(int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		pass(Duration.ofSeconds(1)); // the spinner tells its pick on the next layout
	}

	/** Drags up from the list's end (dy > 0) or down from its top (dy < 0) by |dy| px. */
	private void drag(int dy) {
		// The list is scrolled to its last row for a pull up, or to its first row for a pull down,
		// since the wrapper reacts only at the list's ends.
		int end = dy > 0 ? list.getCount() - 1 : 0;
		list.setSelection(end);
		waitUntil(() -> (dy > 0 ? list.getLastVisiblePosition() : list.getFirstVisiblePosition()) == end);
		long t = SystemClock.uptimeMillis();
		// The touch starts 20 px inside the bottom edge for a pull up, or 20 px inside the top
		// edge for a pull down.
		int x = pull.getWidth() / 2, y = dy > 0 ? pull.getHeight() - 20 : 20;
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy / 2 },
				{ MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } }) {
			// For dy = 200 from a height h, y runs h-20, h-120, h-220, so the finger moves up; for
			// dy = -200 it runs 20, 120, 220, moving down. All events share the timestamp t.
			MotionEvent ev = MotionEvent.obtain(t, t, e[0], x, y - e[1], 0);
			pull.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}
}
