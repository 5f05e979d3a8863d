/*
 * Opens My posts from the home screen and checks its rows, including a recycled row. It then opens
 * one post in the details screen and deletes two posts, one by long press and one through the
 * swiped-in delete block. After that it visits the messages page twice and finally checks that a
 * later visit with no posts left lists nothing. The confirm helper accepts the delete dialog,
 * swipeLeft sends a real touch sequence through the window, and openMyPosts repeats the navigation
 * for both visits.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.dorretra.AppTestSupport;
import com.dorretra.utils.SwipeItemLayout;
import com.example.dorretra.R;

/** My posts: list, open, delete, messages. */
public class MypostActivityTest extends AppTestSupport {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the positive button of the newest dialog, then drains the main looper so work posted
	 * by the click runs before the asserts.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drawn right to left across the row, as on the screen. */
	private static void swipeLeft(MypostActivity mine, View row) {
		// Starts 20 px inside the row's right edge at mid height, in window coordinates, since the
		// events enter at the decor view and must be routed down to the row.
		int[] at = new int[2];
		row.getLocationInWindow(at);
		float y = at[1] + row.getHeight() / 2f;
		float x = at[0] + row.getWidth() - 20;
		View screen = mine.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves of 60 px each, at 10 ms steps, carry the finger from x to x - 300, and the up
		// lands there at 60 ms.
		for (int i = 1; i <= 5; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 60 * i, y, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
		// Half a second is let pass so the row can settle open before isOpen is checked.
		pass(Duration.ofMillis(500));
	}

	private MypostActivity openMyPosts() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_address_list);
		click(main, R.id.mypost);
		MypostActivity mine = start(MypostActivity.class, nextStarted(main));
		// The title is looked up through the decor view rather than the activity's content.
		assertEquals("我的帖子", text(mine.getWindow().getDecorView(), R.id.title));
		return mine;
	}

	@Test
	public void myPostsOpenDeleteAndMessages() {
		loggedInOwner();
		MypostActivity mine = openMyPosts();
		ListView list = (ListView) mine.findViewById(R.id.listpost);
		// The count is waited on as exactly 6, so a partially filled list does not pass.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("闲置书架低价出，自提", text(first, R.id.textcontent));
		assertEquals("(1)", text(first, R.id.textnum1));
		assertEquals("(2)", text(first, R.id.textnum2));
		// scrolled: post 5's view (no pictures) re-bound to post 3 (two pictures)
		View recycled = list.getAdapter().getView(4, list.getAdapter().getView(3, null, list), list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.iamge2).getVisibility());

		// open one: its likers and comments show as from the circle
		list.performItemClick(first, 0, 0);
		// The intent is parcelled first, so the details screen receives copies of the extras, as
		// it would on a device.
		NeighborsPostDetailsActivity details = start(NeighborsPostDetailsActivity.class,
				NeighborsPostDetailsActivityTest.delivered(nextStarted(mine)));
		View screen = details.getWindow().getDecorView();
		assertEquals("闲置书架低价出，自提", text(screen, R.id.content));
		assertEquals("小李", text(screen, R.id.textclick));
		assertEquals(2, ((ListView) details.findViewById(R.id.listpostdetail)).getAdapter().getCount());

		// delete by a long press, then by the swiped-in delete block
		list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
		confirm();
		assertEquals("删除成功", toast());
		assertEquals(5, list.getAdapter().getCount());
		// The laid-out child is used here rather than getView, because the swipe needs real
		// on-screen coordinates; child 1 of the SwipeItemLayout is the delete block the swipe
		// reveals.
		SwipeItemLayout row = (SwipeItemLayout) list.getChildAt(0);
		swipeLeft(mine, row);
		assertTrue(row.isOpen());
		row.getChildAt(1).performClick();
		confirm();
		assertEquals("删除成功", toast());
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("求推荐靠谱的开锁师傅", text(list.getAdapter().getView(0, null, list), R.id.textcontent));
		// Six posts minus the two deleted leaves four with userId 1 in the server data.
		assertEquals(4, server.db().getJSONArray("posts").stream().filter(p -> ((JSONObject) p).getIntValue("userId") == 1).count());

		// the messages page, twice
		for (int i = 0; i < 2; i++) {
			// Each pass clicks messages, checks the single row, then closes with the back image,
			// so the page must open correctly a second time too.
			click(mine, R.id.messages);
			MyPostListActivity messages = start(MyPostListActivity.class, nextStarted(mine));
			assertEquals("消息", text(messages.getWindow().getDecorView(), R.id.title));
			assertEquals(1, ((ListView) messages.findViewById(R.id.listpost)).getAdapter().getCount());
			click(messages, R.id.imageback);
			assertTrue(messages.isFinishing());
		}

		// the rest deleted elsewhere: the next visit lists none, not the old rows
		server.db().getJSONArray("posts").removeIf(p -> ((JSONObject) p).getIntValue("userId") == 1);
		// A fresh visit after every post of user 1 is removed must bind an empty adapter.
		ListView none = (ListView) openMyPosts().findViewById(R.id.listpost);
		waitUntil(() -> none.getAdapter() != null);
		assertEquals(0, none.getAdapter().getCount());
	}
}
