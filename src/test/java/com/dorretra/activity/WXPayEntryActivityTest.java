/*
 * Checks how the WeChat pay result screen and the app's broadcast receiver behave. The first test
 * pays a service order twice through the same `MyPayOrderActivity`. It reads the order row from
 * the server's `db()` and confirms that the status and pay way change only after
 * `PaidPayments.on(server)`. The second test confirms that a receiver is registered for WeChat's
 * refresh broadcast and that delivering it does not throw.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import appserver.PaidPayments;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;
import com.example.luckyhomes.wxapi.WXPayEntryActivity;

/** WeChat's pay result reaches the waiting screen by payflag; AppRegister takes WeChat's refresh. */
public class WXPayEntryActivityTest extends AppTestSupport {

	@Test
	public void serviceOrderPaidByWeChatReturnsToMyOrders() {
		MyPayOrderActivity pay = MyPayOrderActivityTest.payOrder2();
		click(pay, R.id.image1);
		// A live reference to the row, so later reads of it see the server's changes.
		JSONObject order = server.db().getJSONArray("orders").getJSONObject(1);

		click(pay, R.id.paysubmit);
		WXPayEntryActivity result = start(WXPayEntryActivity.class, nextStarted(pay));
		// The pay screen leaves `payflag` "2" in prefs before WeChat's result screen runs.
		assertEquals("2", prefs().getString("payflag", ""));
		assertTrue(result.isFinishing());
		// Before `PaidPayments` is on, the result is a failure: the pay screen stays open and the
		// order keeps status 1.
		assertEquals("支付失败", toast());
		assertFalse(pay.isFinishing());
		assertEquals(1, order.getIntValue("status"));

		PaidPayments.on(server);
		click(pay, R.id.paysubmit);
		result = start(WXPayEntryActivity.class, nextStarted(pay));
		assertTrue(result.isFinishing());
		// After a successful payment the pay screen moves on to `MyOrderActivity`, and the row
		// shows status 2 and payWay "1".
		assertEquals(MyOrderActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
		assertTrue(pay.isFinishing());
		assertEquals(2, order.getIntValue("status"));
		assertEquals("1", order.getString("payWay"));
	}

	@Test
	public void appRegisterTakesWeChatsRefresh() {
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));
		RuntimeEnvironment.getApplication().sendBroadcast(refresh);
		// Running the main looper delivers the broadcast, so the test fails if the receiver
		// throws.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
