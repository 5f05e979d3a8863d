/*
 * Pays water bills from the home tab's fee hub. The hub loads the bills into the static
 * MainPaycostActivity.listwater, and the water screen lists them with every row ticked. The submit
 * screen pays through the shadowed WeChat SDK, whose result comes back through WXPayEntryActivity.
 * The second test shows that when the hub's load fails, the water screen is left empty and refuses
 * to submit.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import appserver.PaidPayments;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;
import com.example.luckyhomes.wxapi.WXPayEntryActivity;

/** Pay water fees, from the home tab's 缴费通知, with WeChat. */
public class MainPayWaterActivityTest extends AppTestSupport {

	@Test
	public void firstWaterBillPaidByWeChat() {
		loggedInOwner();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rl_pay);
		// The list is static and can keep bills from an earlier test, so it is cleared first. The
		// wait for size 2 then means this test's load.
		MainPaycostActivity.listwater.clear();
		MainPaycostActivity hub = start(MainPaycostActivity.class, nextStarted(main));
		waitUntil(() -> MainPaycostActivity.listwater.size() == 2);
		click(hub, R.id.rlwater);
		MainPayWaterActivity water = start(MainPayWaterActivity.class, nextStarted(hub));
		TextView total = (TextView) water.findViewById(R.id.allprice);
		// Both bills start ticked, for 100.0 in total.
		assertEquals("100.0", total.getText().toString());
		assertEquals(View.INVISIBLE, water.findViewById(R.id.titcket).getVisibility());

		ListView list = (ListView) water.findViewById(R.id.listpost);
		// A tick click toggles its row, so these two clicks leave no bill selected.
		list.getChildAt(0).findViewById(R.id.imagealisure).performClick();
		list.getChildAt(1).findViewById(R.id.imagealisure).performClick();
		click(water, R.id.submit);
		assertEquals("请选择水费账单", toast());
		// Ticking the first row again gives 60.0, so that bill is 60 and the other is 40.
		list.getChildAt(0).findViewById(R.id.imagealisure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("60.0", total.getText().toString());
		click(water, R.id.submit);
		MainPaySubmitActivity submit = start(MainPaySubmitActivity.class, nextStarted(water));
		JSONObject bill = server.db().getJSONArray("waterBills").getJSONObject(0);

		click(submit, R.id.imagsure);
		click(submit, R.id.pay);
		// The WeChat result arrives through WXPayEntryActivity, which finishes at once and reports
		// with a toast.
		WXPayEntryActivity result = start(WXPayEntryActivity.class, nextStarted(submit));
		assertTrue(result.isFinishing());
		assertEquals("支付失败", toast());
		assertFalse(submit.isFinishing());
		assertEquals("0", bill.getString("paymentStatus"));

		PaidPayments.on(server);
		click(submit, R.id.pay);
		result = start(WXPayEntryActivity.class, nextStarted(submit));
		assertTrue(result.isFinishing());
		assertEquals("支付成功", toast());
		MainPaySuccessActivity success = start(MainPaySuccessActivity.class, nextStarted(submit));
		assertEquals("水费", ((TextView) success.findViewById(R.id.texttype)).getText().toString());
		assertEquals("60.0", ((TextView) success.findViewById(R.id.textfee)).getText().toString());
		assertEquals("1", bill.getString("paymentStatus"));
		// Only the selected bill is marked paid; the second bill stays unpaid.
		assertEquals("0", server.db().getJSONArray("waterBills").getJSONObject(1).getString("paymentStatus"));
	}

	@Test
	public void submitAfterAFailedLoadAsksForBills() {
		loggedInOwner();
		// Stopped before the hub starts, so the hub's load fails.
		server.stop();
		MainPaycostActivity hub = start(MainPaycostActivity.class);
		assertEquals("加载失败,请检查网络", toast());
		click(hub, R.id.rlwater);
		MainPayWaterActivity water = start(MainPayWaterActivity.class, nextStarted(hub));
		assertEquals("", ((TextView) water.findViewById(R.id.allprice)).getText().toString());
		click(water, R.id.submit);
		assertEquals("请选择水费账单", toast());
	}
}
