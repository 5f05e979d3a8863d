package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;

import appserver.PaidPayments;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Pay property fees, from the home tab's 缴费通知 to 缴费成功. */
public class MainPaycostDetailActivityTest extends AppTestSupport {

	/**
	 * Set by openBills before every test; the failed-load test replaces it with its own screen.
	 */
	private MainPaycostDetailActivity bills;

	@Before
	public void openBills() {
		loggedInOwner();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rl_pay);
		// The static list can keep bills from an earlier test, so it is cleared first. The wait
		// for three then means this test's load.
		MainPaycostActivity.listproperty.clear();
		MainPaycostActivity hub = start(MainPaycostActivity.class, nextStarted(main));
		waitUntil(() -> MainPaycostActivity.listproperty.size() == 3);
		click(hub, R.id.rlpaycost);
		bills = start(MainPaycostDetailActivity.class, nextStarted(hub));
	}

	/**
	 * A tick click toggles the row. Idling the looper lets the total update before it is read.
	 */
	private void tick(int row) {
		ListView list = (ListView) bills.findViewById(R.id.listpost);
		list.getChildAt(row).findViewById(R.id.imagealisure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String total() {
		return ((TextView) bills.findViewById(R.id.allprice)).getText().toString();
	}

	@Test
	public void allBillsWithInvoicePaidByAlipay() {
		assertEquals("北京市富贵园1号楼101", ((TextView) bills.findViewById(R.id.textaddress)).getText().toString());
		// All three bills start ticked: 450.0 in total.
		assertEquals("450.0", total());
		// Switching invoicing on makes the order's invoice field "2", as checked below.
		bills.findViewById(R.id.switchbutton).performClick();
		click(bills, R.id.submit);
		Intent next = nextStarted(bills);
		// Index 1, because one order is already in the db (the last test finds the size still 1
		// when no new order is made).
		JSONObject order = server.db().getJSONArray("propertyOrders").getJSONObject(1);
		// Each of the three ticked bills appears once in the order, by id.
		assertEquals("[3,4,5]", order.getJSONArray("items").toString());
		assertEquals("2", order.getString("invoice"));

		MainPaySubmitActivity submit = start(MainPaySubmitActivity.class, next);
		assertEquals("450.0¥", ((TextView) submit.findViewById(R.id.textmoney)).getText().toString());
		click(submit, R.id.pay);
		assertEquals("支付失败", toast());
		assertEquals("0", order.getString("paymentStatus"));

		PaidPayments.on(server);
		click(submit, R.id.pay);
		assertEquals("支付成功", toast());
		MainPaySuccessActivity success = start(MainPaySuccessActivity.class, nextStarted(submit));
		assertEquals("1", order.getString("paymentStatus"));
		assertEquals("1", server.db().getJSONArray("propertyCosts").getJSONObject(4).getString("paymentStatus"));
		assertEquals("物业费", ((TextView) success.findViewById(R.id.texttype)).getText().toString());
		assertEquals(order.getString("orderId"), ((TextView) success.findViewById(R.id.textorder)).getText().toString());
		assertEquals("450.0", ((TextView) success.findViewById(R.id.textfee)).getText().toString());
		// pressBack is shared from the record test and returns the class name of the activity that
		// the success screen goes back to.
		assertEquals(MainPaycostActivity.class.getName(), MainPaycostRecordActivityTest.pressBack(success));
	}

	@Test
	public void submitAfterAFailedLoadAsksForBills() {
		server.stop();
		MainPaycostActivity hub = start(MainPaycostActivity.class);
		assertEquals("加载失败,请检查网络", toast());
		click(hub, R.id.rlpaycost);
		bills = start(MainPaycostDetailActivity.class, nextStarted(hub));
		assertEquals("", total());
		click(bills, R.id.submit);
		assertEquals("请选择缴费费账单", toast());
	}

	@Test
	public void selectionMustBeTheOldestBillsFirst() {
		// All three rows start ticked, so these clicks untick every bill, leaving 0.0 and a
		// refused submit.
		tick(0);
		tick(1);
		tick(2);
		assertEquals("0.0", total());
		click(bills, R.id.submit);
		assertEquals("请选择缴费费账单", toast());

		// Only the middle bill is now ticked (150.0). Submit is refused because the older bill in
		// row 0 is not ticked.
		tick(1);
		assertEquals("150.0", total());
		click(bills, R.id.submit);
		assertEquals("尚有账单未选择", toast());

		// Traced from the single tick on row 1: row 0 is ticked, row 1 is unticked and row 2 is
		// ticked. The gap at row 1 is refused.
		tick(0);
		tick(1);
		tick(2);
		click(bills, R.id.submit);
		assertEquals("尚有账单未选择", toast());
		// The refused submits created no order; the one in the db was there before.
		assertEquals(1, server.db().getJSONArray("propertyOrders").size());
	}
}
