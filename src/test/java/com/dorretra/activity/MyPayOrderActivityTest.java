/*
 * Pays service order 2 from the order list and checks the prices, the point deduction and the
 * trade the server records. payOrder2 reuses the order-list opening and waits until the available
 * points are shown. balance appends a point event that sets the owner's balance, and trade reads
 * the recorded trade for order S202405100002. Without PaidPayments.on, a pay attempt answers 支付失败
 * but still records a trade, so the tests can inspect its totalFee and points. Amounts use 100
 * points per yuan: 200 points take ¥2.0 off ¥120, and 29 points leave 119.71.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import appserver.PaidPayments;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Pay a service order (with points), from the My tab → 我的订单 → 付款. */
public class MyPayOrderActivityTest extends AppTestSupport {

	private static String text(MyPayOrderActivity pay, int id) {
		return ((TextView) pay.findViewById(id)).getText().toString();
	}

	/** Opens 我的订单 and taps 付款 on order 2 (已受理, the second row); waits for the points. */
	static MyPayOrderActivity payOrder2() {
		MyOrderActivity orders = MyOrderActivityTest.openOrders();
		// Row 1 is order 2, the only row with a visible pay button.
		orders.listview.getChildAt(1).findViewById(R.id.pay).performClick();
		MyPayOrderActivity pay = start(MyPayOrderActivity.class, nextStarted(orders));
		waitUntil(() -> text(pay, R.id.textpoints).startsWith("可用"));
		return pay;
	}

	@Test
	public void payWithPointsByAlipay() {
		MyPayOrderActivity pay = payOrder2();
		assertEquals("¥  120", text(pay, R.id.price));
		// 200 points at 100 per yuan take ¥2.0 off, so 120 becomes 118.0 once the switch is on.
		assertEquals("可用200.0积分抵¥2.0", text(pay, R.id.textpoints));
		pay.findViewById(R.id.switchbutton).performClick();
		assertEquals("118.0", text(pay, R.id.price));
		assertEquals("-¥2.0", text(pay, R.id.textpoints1));

		click(pay, R.id.paysubmit);
		assertEquals("支付失败", toast());
		JSONObject order = server.db().getJSONArray("orders").getJSONObject(1);
		// A failed payment leaves the order at status 1, and the successful one below moves it to
		// 2.
		assertEquals(1, order.getIntValue("status"));

		PaidPayments.on(server);
		click(pay, R.id.paysubmit);
		assertEquals("支付成功", toast());
		assertEquals(MyOrderActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
		assertEquals(2, order.getIntValue("status"));
		// The spend is the tenth point event (index 9): 200 points used, leaving a balance of 0.
		JSONObject spent = server.db().getJSONArray("pointEvents").getJSONObject(9);
		assertEquals(200, spent.getIntValue("changePoints"));
		assertEquals(0, spent.getIntValue("points"));
	}

	@Test
	public void amountToBeEstimatedMustBeGiven() {
		// A fee of 0 turns the order into one whose amount must be typed in.
		server.db().getJSONArray("orders").getJSONObject(1).put("fee", 0);
		MyPayOrderActivity pay = payOrder2();
		assertEquals(View.VISIBLE, pay.findViewById(R.id.linearfee).getVisibility());
		assertEquals("¥  费用待估", text(pay, R.id.allprice1));
		click(pay, R.id.paysubmit);
		assertEquals("金额不能为空", toast());
		CompoundButton points = (CompoundButton) pay.findViewById(R.id.switchbutton);
		// With no amount entered, the points switch refuses to turn on.
		points.performClick();
		assertEquals("您还未输入金额", toast());
		assertFalse(points.isChecked());
		assertEquals("未使用积分", text(pay, R.id.textpoints));
		EditText amount = (EditText) pay.findViewById(R.id.editprice);
		amount.setText("0");
		click(pay, R.id.paysubmit);
		assertEquals("金额不能为0", toast());
		// "." counts as below 0.01 for the switch but as 0 for submit, and none of these attempts
		// creates a trade.
		amount.setText(".");
		points.performClick();
		assertEquals("金额需大于0.01", toast());
		click(pay, R.id.paysubmit);
		assertEquals("金额不能为0", toast());
		assertTrue(server.db().getJSONObject("trades").isEmpty());

		// With 3 typed in and points off, the trade carries 3.00 and 0 points.
		amount.setText("3");
		click(pay, R.id.paysubmit);
		assertEquals("支付失败", toast());
		JSONObject trade = (JSONObject) server.db().getJSONObject("trades").values().iterator().next();
		assertEquals("3.00", trade.getString("totalFee"));
		assertEquals(0, trade.getIntValue("points"));
	}

	/** The owner's point balance is set to {@code points}. */
	private void balance(int points) {
		// Appends event 10 with changePoints equal to 200 minus points and the new balance. For
		// example, balance(29) adds changePoints 171 and points 29 on top of the seeded 200.
		server.db().getJSONArray("pointEvents").add(JSONObject.parseObject("{\"id\":10,\"userId\":1,\"changePoints\":"
				+ (200 - points) + ",\"event\":6,\"points\":" + points + ",\"operate\":0}"));
	}

	private JSONObject trade() {
		return server.db().getJSONObject("trades").getJSONObject("S202405100002");
	}

	@Test
	public void eachPointOfTheBalanceIsSent() {
		// 29 points take ¥0.29 off, so 120 − 0.29 = 119.71, and all 29 points are sent.
		balance(29);
		MyPayOrderActivity pay = payOrder2();
		pay.findViewById(R.id.switchbutton).performClick();
		click(pay, R.id.paysubmit);
		assertEquals("支付失败", toast());
		assertEquals("119.71", trade().getString("totalFee"));
		assertEquals(29, trade().getIntValue("points"));
	}

	@Test
	public void amountToBeEstimatedWithTooFewPointsIsPaidWithout() {
		server.db().getJSONArray("orders").getJSONObject(1).put("fee", 0);
		// With 1 point the switch shows the shortage. The first submit toasts 积分不足 and unchecks
		// the switch, and the second pays the typed 3 without points.
		balance(1);
		MyPayOrderActivity pay = payOrder2();
		((EditText) pay.findViewById(R.id.editprice)).setText("3");
		CompoundButton points = (CompoundButton) pay.findViewById(R.id.switchbutton);
		points.performClick();
		assertEquals("积分不足,不可用作抵扣", text(pay, R.id.textpoints));
		click(pay, R.id.paysubmit);
		assertEquals("积分不足", toast());
		assertFalse(points.isChecked());
		click(pay, R.id.paysubmit);
		assertEquals("支付失败", toast());
		assertEquals("3.00", trade().getString("totalFee"));
		assertEquals(0, trade().getIntValue("points"));
	}

	@Test
	public void retryAfterWeChatPaysTheEstimatedAmountAgain() {
		server.db().getJSONArray("orders").getJSONObject(1).put("fee", 0);
		MyPayOrderActivity pay = payOrder2();
		((EditText) pay.findViewById(R.id.editprice)).setText("100");
		pay.findViewById(R.id.switchbutton).performClick();
		click(pay, R.id.image1);
		click(pay, R.id.paysubmit);
		nextStarted(pay); // WeChat's answer (unpaid)
		click(pay, R.id.image2);
		click(pay, R.id.paysubmit);
		assertEquals("支付失败", toast());
		assertEquals("98.00", trade().getString("totalFee"));
		assertEquals(200, trade().getIntValue("points"));
	}

	@Test
	public void pointsBelowThreeCentsCannotBeUsed() {
		// A balance of 2 points is refused: the switch shows the shortage, submit unchecks it, and
		// no trade is created.
		server.db().getJSONArray("pointEvents").add(JSONObject.parseObject(
				"{\"id\":10,\"userId\":1,\"changePoints\":198,\"event\":6,\"points\":2,\"operate\":0}"));
		MyPayOrderActivity pay = payOrder2();
		CompoundButton points = (CompoundButton) pay.findViewById(R.id.switchbutton);
		points.performClick();
		assertEquals("积分不足,不可用作抵扣", text(pay, R.id.textpoints));
		click(pay, R.id.paysubmit);
		assertEquals("积分不足", toast());
		assertFalse(points.isChecked());
		assertTrue(server.db().getJSONObject("trades").isEmpty());
	}
}
