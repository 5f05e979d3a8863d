/*
 * Opens the owner's order list from the My tab. It checks the rows per state tab, that the pay
 * button survives scrolling, how a tab reloads, and the details of an evaluated order. openOrders
 * is also used by the payment tests. shown clicks a tab and returns the adapter's row count once
 * an adapter is set.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** My orders by state tab, an order's details; from the My tab → 我的订单. */
public class MyOrderActivityTest extends AppTestSupport {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** My tab → 我的订单 for the seeded owner, once the orders are listed. */
	static MyOrderActivity openOrders() {
		// Sets up the logged-in owner itself, so callers need not.
		loggedInOwner();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_address_list);
		click(main, R.id.myorder);
		MyOrderActivity orders = start(MyOrderActivity.class, nextStarted(main));
		waitUntil(() -> orders.listview.getAdapter() != null);
		// Waits a further 100 ms after the adapter is set, before callers read rows.
		pass(Duration.ofMillis(100));
		return orders;
	}

	private int shown(MyOrderActivity orders, int tab) {
		click(orders, tab);
		waitUntil(() -> orders.listview.getAdapter() != null);
		return orders.listview.getAdapter().getCount();
	}

	@Test
	public void ordersByStateTab() {
		MyOrderActivity orders = openOrders();
		ListView all = orders.listview;
		// The 全部 list holds all 5 orders, and the state tabs below split them 2, 1, 1 and 1.
		assertEquals(5, all.getAdapter().getCount());
		View row = all.getChildAt(1);
		assertEquals("订单编号S202405100002", text(row, R.id.textorder));
		assertEquals("已受理", text(row, R.id.textstate));
		// Only the accepted order in row 1 shows a pay button. Row 0 hides it as INVISIBLE, which
		// keeps its space in the layout.
		assertEquals(View.VISIBLE, row.findViewById(R.id.pay).getVisibility());
		assertEquals(View.INVISIBLE, all.getChildAt(0).findViewById(R.id.pay).getVisibility());

		// Scrolls 800 px down and back in steps so rows get recycled; row 1 must still show pay
		// rather than the state of a reused view.
		for (int dy : new int[] { 200, 200, 200, 200, -200, -200, -200, -200 }) {
			all.scrollListBy(dy);
			pass(Duration.ofMillis(20));
		}
		assertEquals(View.VISIBLE, all.getChildAt(1).findViewById(R.id.pay).getVisibility());

		assertEquals(2, shown(orders, R.id.notext));
		assertEquals(1, shown(orders, R.id.completetext));
		assertEquals(1, shown(orders, R.id.waittext));
		assertEquals(1, shown(orders, R.id.closetext));
		// With the closed tab showing its single row, the no-data notice stays hidden.
		assertEquals(View.GONE, orders.findViewById(R.id.textnodata).getVisibility());
	}

	@Test
	public void aReloadingTabShowsNoRowsOfTheOrdersGone() {
		MyOrderActivity orders = openOrders();
		ListView all = orders.listview;
		assertEquals(2, shown(orders, R.id.notext));
		synchronized (server) { // the reply waits while the screen is drawn
			click(orders, R.id.alltext);
			pass(Duration.ofMillis(100));
			// While the reply is held back, the list must already be empty: the previous tab's
			// rows are cleared before the reload answers.
			assertEquals(0, all.getChildCount());
		}
		// Releasing the monitor lets the reply through, and all 5 orders come back.
		waitUntil(() -> all.getChildCount() > 0);
		assertEquals(5, all.getAdapter().getCount());
	}

	@Test
	public void detailsOfAnEvaluatedOrder() {
		MyOrderActivity orders = openOrders();
		// Row 3 of the full list is order S202403180004.
		orders.listview.performItemClick(orders.listview.getChildAt(3), 3, 3);
		MyOrderDetailsActivity details = start(MyOrderDetailsActivity.class, nextStarted(orders));
		View screen = details.getWindow().getDecorView();
		waitUntil(() -> text(screen, R.id.formNo).length() > 0);
		assertEquals("S202403180004", text(screen, R.id.formNo));
		assertEquals("已完成", text(screen, R.id.evaluationNumber));
		assertEquals("北京市朝阳区望京花园2号楼202", text(screen, R.id.administrativeDivision));
		assertEquals("在线支付", text(screen, R.id.textpay));
		assertEquals("¥  120", text(screen, R.id.textPrice));
		assertEquals("打扫得很干净，师傅很准时", text(screen, R.id.textconment));
		assertEquals(4f, ((RatingBar) screen.findViewById(R.id.flag1)).getRating(), 0);
		assertEquals(5f, ((RatingBar) screen.findViewById(R.id.flag2)).getRating(), 0);
		// An evaluated order shows neither the evaluate button nor the pay row.
		assertEquals(View.GONE, screen.findViewById(R.id.buttonevaluation).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.rlpay).getVisibility());
	}
}
