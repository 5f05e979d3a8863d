/*
 * Covers one service's detail screen, reached from the 家政服务 list. It checks the description web
 * view, the evaluation tab with its star ratings, and the customer-service dial prompt. It also
 * checks the order button's gates: a user bound but not logged in is sent to login, and a
 * logged-in user who is not an owner is sent to owner certification.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** A service's details, its evaluations and the customer-service call. */
public class MainServiceDetailsActivityTest extends AppTestSupport {

	/** Home tab, 家政服务, the sixth service of the list (深度保洁, service 2). */
	private MainServiceDetailsActivity openFromTheList() {
		// The home screen is started fresh on each call, so the second call in the ordering test
		// runs under the preferences changed just before it.
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rl_service);
		MainReservationServiceActivity services = start(MainReservationServiceActivity.class, nextStarted(main));
		ListView list = (ListView) services.findViewById(R.id.listpost);
		waitUntil(() -> list.getCount() == 10);
		// A null view is enough here; positions 5 and 5 pick the sixth row, whose intent should
		// carry serviceId "2".
		list.performItemClick(null, 5, 5);
		Intent open = nextStarted(services);
		// The id travels as a String extra, not an int.
		assertEquals("2", open.getStringExtra("serviceId"));
		MainServiceDetailsActivity details = start(MainServiceDetailsActivity.class, open);
		// The details load after start, so the name field is empty until the fetch is done.
		waitUntil(() -> text(details, R.id.details1).length() > 0);
		return details;
	}

	@Test
	public void showsTheServiceItsEvaluationsAndCallsCustomerService() {
		bound();
		MainServiceDetailsActivity details = openFromTheList();
		assertEquals("深度保洁", text(details, R.id.details1));
		assertEquals("120", text(details, R.id.price));
		// The count is read from the second stored service rather than hard-coded, so it holds if
		// the seed data changes.
		assertEquals("已预约" + server.db().getJSONArray("services").getJSONObject(1).getString("orderCount") + "次",
				text(details, R.id.ordercount));
		WebView description = (WebView) details.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, description.getVisibility());
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("深度保洁：专业人员上门服务"));

		// Switching to evaluations hides the description web view and shows the evaluation list in
		// its place.
		click(details, R.id.evaluation);
		ListView evaluations = (ListView) details.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, evaluations.getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.webview).getVisibility());
		waitUntil(() -> evaluations.getChildCount() == 1);
		View row = evaluations.getChildAt(0);
		assertEquals("小王", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("打扫得很干净，师傅很准时", ((TextView) row.findViewById(R.id.textcontent)).getText().toString());
		// 8 and 10 points of 10 are 4 and 5 stars
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.flag1)).getRating(), 0f);
		assertEquals(5f, ((RatingBar) row.findViewById(R.id.flag2)).getRating(), 0f);

		click(details, R.id.phone);
		// The customer-service button opens a confirm dialog whose message is the number; the
		// positive button then starts a dial intent with a tel: Uri.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("010-64001001", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = nextStarted(details);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-64001001", dial.getDataString());
	}

	@Test
	public void orderingAsksForLoginThenForOwnerCertification() {
		bound();
		MainServiceDetailsActivity details = openFromTheList();
		click(details, R.id.online);
		// bound() sets a state with no logged-in user, so ordering is refused with this toast and
		// the login screen is started.
		assertEquals("请先绑定手机", toast());
		assertEquals(LoginActivity.class.getName(), nextStarted(details).getComponent().getClassName());

		// 小李 is logged in but not an owner: certification must open ready for input
		prefs().edit().putString("userid", "2").putString("phone", "13900000000").putString("proprietorId", "0").commit();
		details = openFromTheList();
		click(details, R.id.online);
		assertEquals("请先业主认证", toast());
		Intent owner = nextStarted(details);
		assertEquals(MyOwnerActivity.class.getName(), owner.getComponent().getClassName());
		MyOwnerActivity certification = start(MyOwnerActivity.class, owner);
		// A certified user's submit button reads 已认证; any other text means the form is open for
		// input.
		assertFalse("已认证".equals(text(certification, R.id.submit)));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
