/*
 * Drives the payment screens through the app's real entry points: an owner opens the home tab's
 * payment tile, the hub loads one order, the record list shows it as a row, and tapping the row
 * opens its bill detail. The test checks the header and the second bill, then backs out of the
 * detail and the hub. The static order list on MainPaycostActivity is shared state, so it is
 * cleared before the hub starts.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Payment records and one record's bills, from the home tab's 缴费通知. */
public class MainPaycostRecordActivityTest extends AppTestSupport {

	/**
	 * The cast throws ClassCastException if id names a view that is not a TextView, and a missing
	 * id gives a NullPointerException rather than an assertion failure.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** One press of the back key (down, then up): the screen closes and starts the one behind it once. */
	static String pressBack(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The first queued intent is the screen that back opened; the assertion on the next line
		// then proves no second start was queued, so a back handler that fires on both the down
		// and the up event fails here.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());
		return next.getComponent().getClassName();
	}

	@Test
	public void paidOrderAndItsBills() {
		loggedInOwner();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rl_pay);
		// listorder is static and outlives earlier tests, so without this clear the size check
		// below could pass on stale orders before the hub's own load finished.
		MainPaycostActivity.listorder.clear();
		MainPaycostActivity hub = start(MainPaycostActivity.class, nextStarted(main));
		waitUntil(() -> MainPaycostActivity.listorder.size() == 1);
		click(hub, R.id.rlrecord);
		MainPaycostRecordActivity records = start(MainPaycostRecordActivity.class, nextStarted(hub));
		// imgnodata is hidden only when there are records, so this confirms the list is filled
		// before its first child is read.
		assertEquals(View.GONE, records.findViewById(R.id.imgnodata).getVisibility());
		ListView list = (ListView) records.findViewById(R.id.listpost);
		View row = list.getChildAt(0);
		assertEquals("物业费", text(row, R.id.texttype));
		assertEquals("300.00元", text(row, R.id.money));
		assertEquals("P202312150001", text(row, R.id.textorder));

		list.performItemClick(row, 0, 0);
		MainPaycostRecordDetailActivity detail = start(MainPaycostRecordDetailActivity.class, nextStarted(records));
		ListView bills = (ListView) detail.findViewById(R.id.listpost);
		// The detail fills its list after a load, and the header texts are checked only once the
		// adapter is set.
		waitUntil(() -> bills.getAdapter() != null);
		assertEquals("缴纳物业费", text(detail.getWindow().getDecorView(), R.id.title));
		assertEquals("P202312150001", text(detail.getWindow().getDecorView(), R.id.textorder));
		// The same amount is shown without the 元 suffix that the record row carries.
		assertEquals("300.00", text(detail.getWindow().getDecorView(), R.id.money));
		assertEquals("2023-12-15 10:00:00", text(detail.getWindow().getDecorView(), R.id.texttime));
		assertEquals(2, bills.getAdapter().getCount());
		// A null convertView makes the adapter build the second bill's row itself, whether or not
		// the ListView has laid it out.
		View bill = bills.getAdapter().getView(1, null, bills);
		assertEquals("物业费2023-12", text(bill, R.id.paycost1));
		assertEquals("20231201-20231231", text(bill, R.id.texttime));
		assertEquals("150.00元", text(bill, R.id.textprice));

		// Back from the detail starts the hub rather than the record list it came from.
		assertEquals(MainPaycostActivity.class.getName(), pressBack(detail));
		assertEquals(MainActivity.class.getName(), pressBack(hub));
	}
}
