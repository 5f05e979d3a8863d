package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.alibaba.fastjson.JSONObject;
import com.dorretra.AppTestSupport;
import com.dorretra.utils.CountDownButton;
import com.example.dorretra.R;

/** Log in with phone and SMS code, from a gated home tile. */
public class LoginActivityTest extends AppTestSupport {

	private String sentCode(String phone) {
		return server.db().getJSONObject("smsCodes").getString(phone);
	}

	/**
	 * Sets both fields on every call. Passing "" for the code clears any earlier code, so reged
	 * and submit see only the new values.
	 */
	private static void type(LoginActivity login, String phone, String code) {
		((EditText) login.findViewById(R.id.phone)).setText(phone);
		((EditText) login.findViewById(R.id.code)).setText(code);
	}

	@Test
	public void gatedTileLogsTheOwnerInAndThenOpens() {
		bound();
		// Built with a controller rather than start(), so the same activity can be paused and
		// resumed later.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.rl_repair);
		assertEquals("请先绑定手机", toast());
		// Replays the intent that the refused tile started, so login runs with whatever extras the
		// home screen passed.
		LoginActivity login = start(LoginActivity.class, nextStarted(main.get()));

		type(login, "13800000000", "");
		click(login, R.id.reged);
		assertEquals("已经发送了短信，请注意查收", toast());
		// the code reaches the user by SMS only, never the app
		assertNotEquals(sentCode("13800000000"), login.codejson);
		// Kept so the countdown can be checked again at the end, after 61 s of app time.
		CountDownButton reged = (CountDownButton) login.findViewById(R.id.reged);
		assertFalse(reged.isEnabled());
		assertTrue(reged.getText().toString().endsWith("秒后重发"));

		type(login, "13800000000", sentCode("13800000000"));
		click(login, R.id.submit);
		assertEquals("提交成功", toast());
		assertTrue(login.isFinishing());
		assertEquals("1", prefs().getString("userid", ""));
		assertEquals("1", prefs().getString("proprietorId", ""));
		assertEquals("小王", prefs().getString("petName", ""));
		assertEquals("富贵园", prefs().getString("communityname", ""));
		assertEquals("1号楼", prefs().getString("spfloor", ""));
		assertEquals("101", prefs().getString("spdoor", ""));

		// The tile is tried again only after a pause and resume, as when the user comes back from
		// the login screen.
		main.pause().resume();
		click(main.get(), R.id.rl_repair);
		assertEquals(MainPublicServiceActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());

		// Runs 61 s of app time in 100 ms steps. By then the button must be enabled again and show
		// its reset text.
		pass(Duration.ofSeconds(61));
		assertTrue(reged.isEnabled());
		assertEquals("重新获取", reged.getText().toString());
	}

	@Test
	public void badPhoneOrWrongCodeIsRefusedAndANewPhoneBecomesAMember() {
		bound();
		LoginActivity login = start(LoginActivity.class);
		// With both fields empty, the empty-phone check fires first.
		click(login, R.id.reged);
		assertEquals("手机号码不能为空", toast());
		// A ten-digit number, one digit short of the other phones, is refused as malformed.
		type(login, "1360000000", "");
		click(login, R.id.reged);
		assertEquals("请输入正确的手机号码", toast());

		type(login, "13600000000", "");
		click(login, R.id.reged);
		assertEquals("已经发送了短信，请注意查收", toast());
		String right = sentCode("13600000000");
		type(login, "13600000000", right.equals("123456") ? "654321" : "123456");
		click(login, R.id.submit);
		assertEquals("验证码错误", toast());
		// the code sent to 13600000000 does not log 13800000000 in
		type(login, "13800000000", right);
		click(login, R.id.submit);
		assertEquals("验证码错误", toast());
		assertFalse(login.isFinishing());

		type(login, "13600000000", right);
		click(login, R.id.submit);
		assertEquals("提交成功", toast());
		// The new phone's record is expected at index 3, after the users already in the db.
		JSONObject user = server.db().getJSONArray("users").getJSONObject(3);
		assertEquals("13600000000", user.getString("phone"));
		assertEquals("1", user.getString("communityId"));
		assertEquals(user.getString("userId"), prefs().getString("userid", ""));
		// A member with no proprietor record gets proprietorId "0", while the owner in the first
		// test gets "1".
		assertEquals("0", prefs().getString("proprietorId", ""));
		assertEquals("富贵园", prefs().getString("communityname", ""));
	}

	@Test
	public void returningMemberGetsTheirProfileBack() {
		bound();
		LoginActivity login = start(LoginActivity.class);
		type(login, "13900000000", "");
		click(login, R.id.reged);
		assertEquals("已经发送了短信，请注意查收", toast());
		type(login, "13900000000", sentCode("13900000000"));
		click(login, R.id.submit);
		assertEquals("提交成功", toast());
		assertEquals("2", prefs().getString("userid", ""));
		assertEquals("小李", prefs().getString("petName", ""));
		assertEquals("1", prefs().getString("sex", ""));
		assertEquals("0", prefs().getString("proprietorId", ""));
	}
}
