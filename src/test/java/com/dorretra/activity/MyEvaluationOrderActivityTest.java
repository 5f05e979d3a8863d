/*
 * Walks the owner from the My tab to completed order 3, rates it, and checks both the stored
 * evaluation and the order details shown afterwards. evaluateOrder3 records the Intent that opened
 * the details in toDetails, and details reopens that screen from a copy of it. This lets the same
 * order be shown both before and after the evaluation. The second test clears the nickname and
 * shows that submitting sends the user to the profile screen with nothing stored.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Evaluate a completed order, from the My tab → 我的订单 → 待评价 → the order's details. */
public class MyEvaluationOrderActivityTest extends AppTestSupport {

	/**
	 * Set by evaluateOrder3; details reads it, so evaluateOrder3 must run first.
	 */
	private Intent toDetails;

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private MyOrderDetailsActivity details() {
		// Copies the saved Intent so each start gets its own. Waiting for formNo to be filled
		// means the order's data has loaded.
		MyOrderDetailsActivity details = start(MyOrderDetailsActivity.class, new Intent(toDetails));
		waitUntil(() -> text(details, R.id.formNo).length() > 0);
		return details;
	}

	/** Opens order 3 (completed, not evaluated) and taps 评价. */
	private MyEvaluationOrderActivity evaluateOrder3() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_address_list);
		click(main, R.id.myorder);
		MyOrderActivity orders = start(MyOrderActivity.class, nextStarted(main));
		waitUntil(() -> orders.listview.getAdapter() != null);
		click(orders, R.id.completetext);
		// The completed tab lists order 3 as its only row; the test then waits 100 ms before
		// clicking row 0.
		waitUntil(() -> orders.listview.getAdapter() != null && orders.listview.getAdapter().getCount() == 1);
		pass(Duration.ofMillis(100));
		orders.listview.performItemClick(orders.listview.getChildAt(0), 0, 0);
		toDetails = nextStarted(orders);
		MyOrderDetailsActivity details = details();
		// Before evaluation, the details show "待评价" and offer the evaluate button.
		assertEquals("待评价", text(details, R.id.evaluationNumber));
		click(details, R.id.buttonevaluation);
		return start(MyEvaluationOrderActivity.class, nextStarted(details));
	}

	@Test
	public void ratingsAndTextShowInTheDetails() {
		loggedInOwner();
		MyEvaluationOrderActivity evaluation = evaluateOrder3();
		((RatingBar) evaluation.findViewById(R.id.flag1)).setRating(3);
		((RatingBar) evaluation.findViewById(R.id.flag2)).setRating(4);
		((EditText) evaluation.findViewById(R.id.editcontent)).setText("师傅准时，很专业");
		click(evaluation, R.id.submit);
		assertEquals("发布成功", toast());
		Intent next = nextStarted(evaluation);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// After posting, the screen returns to MainActivity with fragid 3.
		assertEquals(3, next.getIntExtra("fragid", 0));
		// Two evaluations are seeded, so the new one sits at index 2.
		JSONObject stored = server.db().getJSONArray("evaluations").getJSONObject(2);
		// Scores are stored doubled: flag2's 4 stars become qualityPoint 8 and flag1's 3 stars
		// become attitudePoint 6.
		assertEquals(8, stored.getIntValue("qualityPoint"));
		assertEquals(6, stored.getIntValue("attitudePoint"));

		MyOrderDetailsActivity details = details();
		assertEquals("已完成", text(details, R.id.evaluationNumber));
		assertEquals("师傅准时，很专业", text(details, R.id.textconment));
		// Here flag1 shows 4 and flag2 shows 3, which are qualityPoint 8 and attitudePoint 6
		// halved.
		assertEquals(4f, ((RatingBar) details.findViewById(R.id.flag1)).getRating(), 0);
		assertEquals(3f, ((RatingBar) details.findViewById(R.id.flag2)).getRating(), 0);
		assertEquals(View.GONE, details.findViewById(R.id.buttonevaluation).getVisibility());
	}

	@Test
	public void withoutANicknameTheProfileComesFirst() {
		loggedInOwner();
		// An empty petName in prefs is the only change from the first test; no ratings or text are
		// entered.
		prefs().edit().putString("petName", "").commit();
		MyEvaluationOrderActivity evaluation = evaluateOrder3();
		click(evaluation, R.id.submit);
		assertEquals("请先完善用户信息", toast());
		assertEquals(MyPersonalDataActivity.class.getName(), nextStarted(evaluation).getComponent().getClassName());
		// Only the two seeded evaluations remain.
		assertEquals(2, server.db().getJSONArray("evaluations").size());
	}
}
