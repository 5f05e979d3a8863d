/*
 * Opens the points screen from the home screen as a logged-in owner and checks the points total
 * and the event rows its list binds. It then follows the rules link and closes the rules screen
 * with its back button. The helper reads the text of one TextView inside a row view.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** My points from the stand-in's events, and the rules page. */
public class MyPointsActivityTest extends AppTestSupport {

	/**
	 * A row without that id gives a null view, so the cast passes and getText then throws a
	 * NullPointerException rather than failing an assertion.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pointsListTheEventsAndLinkToTheRules() {
		loggedInOwner();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_address_list);
		click(main, R.id.members);
		MyPointsActivity points = start(MyPointsActivity.class, nextStarted(main));

		ListView list = (ListView) points.findViewById(R.id.listpost);
		// The list fills only after the points reply arrives, so the test polls until an adapter
		// is set and at least one child is laid out; getChildAt(0) below depends on that child
		// existing.
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("200", ((TextView) points.findViewById(R.id.poins)).getText().toString());
		View spent = list.getChildAt(0);
		assertEquals("使用积分", text(spent, R.id.event));
		assertEquals("支付抵扣", text(spent, R.id.remark));
		assertEquals("2024-04-02", text(spent, R.id.time));
		assertEquals("-30", text(spent, R.id.pointsnum));
		// Position 5 is the last of the six rows and may lie below the laid-out children, so it is
		// bound fresh through getView instead of read with getChildAt.
		View member = list.getAdapter().getView(5, null, list);
		assertEquals("成为会员", text(member, R.id.event));
		assertEquals("+100", text(member, R.id.pointsnum));

		assertEquals("积分规则", ((TextView) points.findViewById(R.id.delete)).getText().toString());
		click(points, R.id.delete);
		MyIntegralRulesActivity rules = start(MyIntegralRulesActivity.class, nextStarted(points));
		assertEquals("积分规则", ((TextView) rules.findViewById(R.id.title)).getText().toString());
		click(rules, R.id.imageback);
		assertEquals(true, rules.isFinishing());
	}
}
