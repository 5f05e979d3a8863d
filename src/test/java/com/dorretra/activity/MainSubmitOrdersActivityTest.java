/*
 * Books service 2 (深度保洁) from the home tab through its details, then checks the stored order and
 * the order details screen reached from the success page. The address comes back from the address
 * picker as an activity result, and the date and time are set on wheel dialogs. The second test
 * moves the default time zone so that yesterday falls in the year wheel's current year. It then
 * checks that the count stops at 0 and that a past date stores nothing. The time zone is restored
 * in a finally block so later tests keep the host zone.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.ab.view.wheel.AbWheelView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Book a service, from its details to the new order's details. */
public class MainSubmitOrdersActivityTest extends AppTestSupport {

	@Test
	public void bookingStoresTheOrderAndShowsIt() {
		loggedInOwner();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rl_service);
		MainReservationServiceActivity services = start(MainReservationServiceActivity.class, nextStarted(main));
		ListView list = (ListView) services.findViewById(R.id.listpost);
		waitUntil(() -> list.getCount() == 10);
		list.performItemClick(null, 5, 5); // 深度保洁, 120
		MainServiceDetailsActivity details = start(MainServiceDetailsActivity.class, nextStarted(services));
		click(details, R.id.online);
		MainSubmitOrdersActivity submit = start(MainSubmitOrdersActivity.class, nextStarted(details));
		// The form loads the service by its id, so the name shows only after that fetch.
		waitUntil(() -> text(submit, R.id.textdetails).equals("深度保洁"));
		// The owner's default address is filled in before any pick.
		assertEquals("北京市富贵园1号楼101", text(submit, R.id.address));

		click(submit, R.id.add);
		// One press of add takes the count from 1 to 2; the total is 2 × 120 = 240.
		assertEquals("x 2", text(submit, R.id.count));
		assertEquals("x 240", text(submit, R.id.allprice));

		click(submit, R.id.line1);
		Intent pick = nextStarted(submit);
		MyCollectAddressActivity addresses = start(MyCollectAddressActivity.class, pick);
		ListView addressList = (ListView) addresses.findViewById(R.id.listpost);
		waitUntil(() -> addressList.getCount() == 2);
		addressList.performItemClick(null, 1, 1);
		// The picker's result code and intent are handed to the form by hand, acting as the
		// system's result delivery.
		shadowOf(submit).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("北京市朝阳区望京花园2号楼202", text(submit, R.id.address));

		click(submit, R.id.texttime);
		Dialog date = ShadowDialog.getLatestDialog();
		((AbWheelView) date.findViewById(R.id.wheelView1)).setCurrentItem(1); // 1 January next year
		((AbWheelView) date.findViewById(R.id.wheelView2)).setCurrentItem(0);
		((AbWheelView) date.findViewById(R.id.wheelView3)).setCurrentItem(0);
		date.findViewById(R.id.okBtn).performClick();
		// This matches the wheels above: year item 1 is next year, and month and day item 0 are
		// January and the 1st.
		String offerDate = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-01-01";
		assertEquals(offerDate, text(submit, R.id.texttime));
		click(submit, R.id.detailtime);
		Dialog time = ShadowDialog.getLatestDialog();
		((AbWheelView) time.findViewById(R.id.wheelView1)).setCurrentItem(10);
		((AbWheelView) time.findViewById(R.id.wheelView2)).setCurrentItem(30);
		time.findViewById(R.id.okBtn).performClick();
		((TextView) submit.findViewById(R.id.editcontent)).setText("请带梯子");

		click(submit, R.id.sub);
		assertEquals("提交成功", toast());
		Intent success = nextStarted(submit);
		JSONArray orders = server.db().getJSONArray("orders");
		JSONObject order = orders.getJSONObject(orders.size() - 1);
		// The success screen gets the new order's formId, and the order details screen later shows
		// that order's formNo.
		assertEquals(order.getString("formId"), success.getStringExtra("formId"));
		assertEquals(1, order.getIntValue("userId"));
		assertEquals(2, order.getIntValue("serviceId"));
		assertEquals(2, order.getIntValue("serviceNumber"));
		assertEquals(240, order.getIntValue("fee"));
		assertEquals(offerDate, order.getString("offerDate"));
		assertEquals("10:30", order.getString("offerTime"));
		assertEquals("请带梯子", order.getString("message"));
		// The second address row picked above has addressId 2.
		assertEquals(2, order.getIntValue("addressId"));

		MainReservationSuccessActivity done = start(MainReservationSuccessActivity.class, success);
		click(done, R.id.selectorder);
		MyOrderDetailsActivity shown = start(MyOrderDetailsActivity.class, nextStarted(done));
		waitUntil(() -> text(shown, R.id.formNo).length() > 0);
		assertEquals(order.getString("formNo"), text(shown, R.id.formNo));
		assertEquals("深度保洁", text(shown, R.id.serviceName));
		assertEquals("请带梯子", text(shown, R.id.message));
	}

	@Test
	public void pastDateAndMinusAtZeroAreRefused() {
		// The host zone is saved here so the finally block can restore it even if an assertion
		// fails.
		TimeZone local = TimeZone.getDefault();
		// the year wheel starts at this year: take a zone where yesterday lies in it
		TimeZone.setDefault(TimeZone.getTimeZone(
				Calendar.getInstance(TimeZone.getTimeZone("GMT+14")).get(Calendar.DAY_OF_YEAR) > 1 ? "GMT+14" : "GMT-12"));
		try {
			loggedInOwner();
			MainSubmitOrdersActivity submit = start(MainSubmitOrdersActivity.class, new Intent().putExtra("serviceId", "2"));
			waitUntil(() -> text(submit, R.id.textdetails).equals("深度保洁"));
			// The count starts at 1, so one press reaches 0; the second press is refused with a
			// toast and leaves 0.
			click(submit, R.id.reduce);
			assertEquals("0", text(submit, R.id.textnum));
			click(submit, R.id.reduce);
			assertEquals("数量为0了，不能再减了", toast());
			assertEquals("0", text(submit, R.id.textnum));

			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			click(submit, R.id.texttime);
			Dialog date = ShadowDialog.getLatestDialog();
			((AbWheelView) date.findViewById(R.id.wheelView2)).setCurrentItem(yesterday.get(Calendar.MONTH));
			((AbWheelView) date.findViewById(R.id.wheelView3)).setCurrentItem(yesterday.get(Calendar.DAY_OF_MONTH) - 1);
			date.findViewById(R.id.okBtn).performClick();
			// The order count is taken before the submit, so the refusal is shown to store
			// nothing.
			int orders = server.db().getJSONArray("orders").size();
			click(submit, R.id.sub);
			assertEquals("预约时间需大于当前时间", toast());
			assertEquals(orders, server.db().getJSONArray("orders").size());
		} finally {
			TimeZone.setDefault(local);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
