/*
 * Drives the saved-address screen with real touch events and dialog clicks, then checks both the
 * list and the server's address store. touch, longPress and press build gestures and dialog
 * clicks. Each one ends by idling the main looper, so work posted by the gesture runs before the
 * next step. loaded waits until the list is bound and laid out with a given row count. Two tests
 * delete the address in row 1 (addressId 2): one by swiping and tapping, one by long press and
 * confirm. The third opens the screen for a result from the order form and feeds the picked
 * address back.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.dorretra.AppTestSupport;
import com.dorretra.utils.SwipeItemLayout;
import com.example.dorretra.R;

/** The address list: swipe and delete, and picking an address for an order. */
public class MyCollectAddressActivityTest extends AppTestSupport {

	/**
	 * Sends one event with equal down and event times and no meta state, then recycles it. The
	 * idle lets handlers posted by the event run before the caller asserts.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger held on the row at y. */
	private static void longPress(ListView list, float y) {
		// Down and up share the same point, so no move is seen; the one second held between them
		// is what turns the touch into a long press.
		touch(list, MotionEvent.ACTION_DOWN, 20, y);
		pass(Duration.ofMillis(1000));
		touch(list, MotionEvent.ACTION_UP, 20, y);
	}

	/** Presses a button of the dialog the long press brought up. */
	private static void press(int which) {
		// Fails if the latest dialog is not showing, so a press never lands on a dialog left over
		// from an earlier step.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView loaded(MyCollectAddressActivity screen, int rows) {
		ListView list = (ListView) screen.findViewById(R.id.listpost);
		// Both the adapter count and the child count must match, because the adapter can report
		// rows before layout has created the child views that getChildAt reads.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
		return list;
	}

	@Test
	public void swipeARowAndTapDeleteRemovesTheAddress() {
		loggedInOwner();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_address_list);
		click(main, R.id.address);
		MyCollectAddressActivity screen = start(MyCollectAddressActivity.class, nextStarted(main));
		ListView list = loaded(screen, 2);
		// Row 1 holds addressId 2, the address both deletion tests remove.
		assertEquals("北京市朝阳区望京花园2号楼202",
				((EditText) list.getChildAt(1).findViewById(R.id.editaddress)).getText().toString());

		SwipeItemLayout row = (SwipeItemLayout) list.getChildAt(1);
		// Gestures go to the list at the row's vertical middle, 10 px in from the list's right
		// edge.
		float y = (row.getTop() + row.getBottom()) / 2f;
		float right = list.getWidth() - 10;
		// A down, a 100 px move to the left and a lift 150 px left of the start drag the row open.
		touch(list, MotionEvent.ACTION_DOWN, right, y);
		touch(list, MotionEvent.ACTION_MOVE, right - 100, y);
		touch(list, MotionEvent.ACTION_UP, right - 150, y);
		pass(Duration.ofMillis(500));
		// The drag opens the row without counting as a tap, so the screen does not finish as it
		// does when an address is picked.
		assertTrue(row.isOpen());
		assertFalse(screen.isFinishing());

		// A tap at the same right-hand point now hits the opened row and deletes its address.
		touch(list, MotionEvent.ACTION_DOWN, right, y);
		touch(list, MotionEvent.ACTION_UP, right, y);
		assertEquals("删除成功", toast());
		assertTrue(server.db().getJSONArray("addresses").stream().noneMatch(a -> ((JSONObject) a).getIntValue("addressId") == 2));
		// The list reloads down to the single remaining row.
		loaded(screen, 1);
	}

	@Test
	public void longPressAsksAndDeletesOnlyOnConfirm() {
		loggedInOwner();
		MyCollectAddressActivity screen = start(MyCollectAddressActivity.class);
		ListView list = loaded(screen, 2);
		View row = list.getChildAt(1);
		float y = (row.getTop() + row.getBottom()) / 2f;
		longPress(list, y);
		press(DialogInterface.BUTTON_NEGATIVE);
		// The store holds 3 addresses while the list shows 2; cancelling the dialog leaves all 3
		// in place.
		assertEquals(3, server.db().getJSONArray("addresses").size());

		longPress(list, y);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功", toast());
		assertTrue(server.db().getJSONArray("addresses").stream().noneMatch(a -> ((JSONObject) a).getIntValue("addressId") == 2));
		// Confirming removes exactly one address, the one with addressId 2.
		assertEquals(2, server.db().getJSONArray("addresses").size());
		loaded(screen, 1);
	}

	@Test
	public void tapHandsTheAddressBackToTheOrderScreen() {
		loggedInOwner();
		// The order form needs a serviceId extra. Tapping line1 starts the address screen for a
		// result, and the started Intent is kept as the request to answer.
		MainSubmitOrdersActivity order = start(MainSubmitOrdersActivity.class, new Intent().putExtra("serviceId", "1"));
		click(order, R.id.line1);
		Intent request = nextStarted(order);
		MyCollectAddressActivity screen = start(MyCollectAddressActivity.class, request);
		ListView list = loaded(screen, 2);
		// On this screen a row tap picks the address instead of deleting it. The screen finishes
		// with result code 2 and an intent carrying addressId "2".
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(screen.isFinishing());
		assertEquals(2, shadowOf(screen).getResultCode());
		// receiveResult passes the same request, code and intent back to the order form, and that
		// is what fills its address field.
		shadowOf(order).receiveResult(request, 2, shadowOf(screen).getResultIntent());
		assertEquals("北京市朝阳区望京花园2号楼202", ((TextView) order.findViewById(R.id.address)).getText().toString());
		assertEquals("2", shadowOf(screen).getResultIntent().getStringExtra("addressId"));
	}
}
