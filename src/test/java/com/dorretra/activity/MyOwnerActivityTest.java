/*
 * Tests owner certification: picking city, community, building and house through
 * MyCityListActivity, requesting an SMS code, and submitting. pick plays one picker round trip by
 * hand and returns the chosen row's text. typeAndSubmit fills in the phone and code and taps
 * submit. The first test saves a proprietor record for user 2 and checks that the fee tile then
 * opens. The second walks through the refusals in the order the form checks them, and proprietorId
 * stays "0" throughout.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.alibaba.fastjson.JSONObject;
import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Owner certification with the city/community/building/house picker and an SMS code. */
public class MyOwnerActivityTest extends AppTestSupport {

	/** Taps a row of the form, picks the list entry at position in MyCityListActivity, hands the result back. */
	private static String pick(MyOwnerActivity owner, int row, int position) {
		// The Intent that the tap started is reused as the request, so the result answers the
		// request the form is waiting on.
		click(owner, row);
		Intent request = nextStarted(owner);
		MyCityListActivity picker = start(MyCityListActivity.class, request);
		ListView list = (ListView) picker.findViewById(R.id.listpost);
		// More than position children must exist before the row at position can be read.
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() > position);
		String picked = ((TextView) list.getChildAt(position).findViewById(R.id.textcity)).getText().toString();
		list.performItemClick(list.getChildAt(position), position, position);
		assertTrue(picker.isFinishing());
		// Passes the picker's own result code and intent back, which fills the form's text fields.
		shadowOf(owner).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picked;
	}

	private static void typeAndSubmit(MyOwnerActivity owner, String phone, String code) {
		((EditText) owner.findViewById(R.id.editphone)).setText(phone);
		((EditText) owner.findViewById(R.id.editcode)).setText(code);
		click(owner, R.id.submit);
	}

	private static String text(MyOwnerActivity owner, int id) {
		return ((TextView) owner.findViewById(id)).getText().toString();
	}

	@Test
	public void memberCertifiesAndTheFeeTileOpens() {
		bound();
		// User 2 starts uncertified, with proprietorId "0".
		prefs().edit().putString("userid", "2").putString("phone", "13900000000").putString("proprietorId", "0").commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.btn_address_list);
		click(main.get(), R.id.owner);
		MyOwnerActivity owner = start(MyOwnerActivity.class, nextStarted(main.get()));
		assertEquals("业主认证", text(owner, R.id.title));

		assertEquals("北京市", pick(owner, R.id.rlcity, 0));
		assertEquals("望京花园", pick(owner, R.id.rlcommunity, 1));
		assertEquals("望京花园", text(owner, R.id.textcommunity));
		assertEquals("2号楼", pick(owner, R.id.rlfloor, 1));
		assertEquals("102", pick(owner, R.id.rldoor, 1));
		assertEquals("2号楼", text(owner, R.id.textfloor));
		assertEquals("102", text(owner, R.id.textdoor));

		((EditText) owner.findViewById(R.id.editphone)).setText("13900000000");
		click(owner, R.id.getcode);
		// The server records the code it sent under the phone number; owner.data is set once the
		// app's request returns.
		waitUntil(() -> server.db().getJSONObject("smsCodes").containsKey("13900000000"));
		waitUntil(() -> owner.data != null);
		// the code reaches the user by SMS only, never the app
		assertNotEquals(server.db().getJSONObject("smsCodes").getString("13900000000"), owner.data);
		typeAndSubmit(owner, "13900000000", server.db().getJSONObject("smsCodes").getString("13900000000"));
		assertEquals("保存成功", toast());
		assertTrue(owner.isFinishing());
		// The new record is the second proprietor, with house 14 for the 2号楼 / 102 picks. The
		// proprietorId saved in prefs matches the server's record.
		JSONObject p = server.db().getJSONArray("proprietors").getJSONObject(1);
		assertEquals("2", p.getString("userId"));
		assertEquals("2", p.getString("communityId"));
		assertEquals("14", p.getString("houseId"));
		assertEquals(p.getString("proprietorId"), prefs().getString("proprietorId", ""));

		// After MainActivity is paused and resumed, the owner row still passes flag false, and the
		// fee tile on the btn_conversation1 tab opens MainPaycostActivity.
		main.pause().resume();
		click(main.get(), R.id.owner);
		assertFalse(nextStarted(main.get()).getBooleanExtra("flag", true));
		click(main.get(), R.id.btn_conversation1);
		click(main.get(), R.id.rl_pay);
		assertEquals(MainPaycostActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());
	}

	@Test
	public void missingChoicesBadPhoneAndCodeAreRefused() {
		prefs().edit().putString("userid", "2").putString("proprietorId", "0").commit();
		// Opened directly with flag true and no choices made yet.
		MyOwnerActivity owner = start(MyOwnerActivity.class, new Intent().putExtra("flag", true));
		// The form checks community first, then building, then house, so each pick moves the
		// refusal one step on.
		typeAndSubmit(owner, "13900000000", "123456");
		assertEquals("请选择小区", toast());
		pick(owner, R.id.rlcommunity, 0);
		typeAndSubmit(owner, "13900000000", "123456");
		assertEquals("请选择楼栋", toast());
		// The house row also refuses while no building is picked.
		click(owner, R.id.rldoor);
		assertEquals("请选择楼栋", toast());
		pick(owner, R.id.rlfloor, 0);
		typeAndSubmit(owner, "13900000000", "123456");
		assertEquals("请选择门牌号", toast());
		pick(owner, R.id.rldoor, 0);

		// Phone checks come next: an empty phone, then 10 digits instead of 11. getcode answers a
		// bad phone with its own message.
		typeAndSubmit(owner, "", "123456");
		assertEquals("手机号码不能为空", toast());
		typeAndSubmit(owner, "1390000000", "123456");
		assertEquals("请输入正确的手机号", toast());
		click(owner, R.id.getcode);
		assertEquals("请输入正确的手机号码", toast());
		typeAndSubmit(owner, "13900000000", "");
		assertEquals("验证码不能为空", toast());
		// A two-digit code is refused as badly formed.
		typeAndSubmit(owner, "13900000000", "12");
		assertEquals("请输入正确的验证码", toast());
		click(owner, R.id.getcode);
		waitUntil(() -> server.db().getJSONObject("smsCodes").containsKey("13900000000"));
		String right = server.db().getJSONObject("smsCodes").getString("13900000000");
		// Sends whichever of 123456 or 654321 differs from the real code, so the code sent is
		// certainly wrong.
		typeAndSubmit(owner, "13900000000", right.equals("123456") ? "654321" : "123456");
		assertEquals("验证码错误", toast());
		// Nothing was saved, so proprietorId is still "0".
		assertEquals("0", prefs().getString("proprietorId", ""));
	}
}
