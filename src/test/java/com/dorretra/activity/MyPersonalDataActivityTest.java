/*
 * Fills in a new user's nickname, sex and community, and checks that saving writes them to the
 * server's user record and to prefs. MainActivity shows the saved values after resuming, and the
 * post entry then opens the post screen. loaded waits until a list in MyBindingHouseActivity is
 * bound and has rows.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Personal data saved on the stand-in and in the prefs the other screens read. */
public class MyPersonalDataActivityTest extends AppTestSupport {

	private static ListView loaded(MyBindingHouseActivity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	@Test
	public void nicknameSexAndCommunityAreSavedAndUnlockPosting() {
		bound();
		// User 3 starts with no nickname: the string "null" in prefs and a null petName on the
		// server, so the My tab shows the placeholder 昵称.
		prefs().edit().putString("userid", "3").putString("phone", "13700000000").putString("petName", "null").commit();
		JSONObject user = server.db().getJSONArray("users").getJSONObject(2);
		user.put("petName", null);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.btn_address_list);
		assertEquals("昵称", ((TextView) main.get().findViewById(R.id.petNametext)).getText().toString());
		click(main.get(), R.id.person);
		MyPersonalDataActivity data = start(MyPersonalDataActivity.class, nextStarted(main.get()));

		click(data, R.id.save);
		// Saving with an empty name is refused first.
		assertEquals("请输入昵称", toast());
		((EditText) data.findViewById(R.id.editname)).setText("张三丰");
		click(data, R.id.rlsex);
		// Item 1 of the sex dialog shows 女 and is stored as sex "1".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女", ((TextView) data.findViewById(R.id.editsex)).getText().toString());
		click(data, R.id.rlcommunity);
		Intent request = nextStarted(data);
		// The area picker has two levels: tapping the first county fills the community list, whose
		// second entry is 望京花园 with communityId 2.
		MyBindingHouseActivity area = start(MyBindingHouseActivity.class, request);
		ListView counties = loaded(area, R.id.listcommunity1);
		counties.performItemClick(counties.getChildAt(0), 0, 0);
		ListView communities = loaded(area, R.id.hometext1);
		communities.performItemClick(communities.getChildAt(1), 1, 1);
		// The picker's own result code and intent are delivered to the form together with the
		// original request.
		shadowOf(data).receiveResult(request, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("望京花园", ((TextView) data.findViewById(R.id.community)).getText().toString());

		click(data, R.id.save);
		assertEquals("保存成功", toast());
		assertTrue(data.isFinishing());
		assertEquals("张三丰", user.getString("petName"));
		assertEquals("1", user.getString("sex"));
		assertEquals("2", user.getString("communityId"));
		// Prefs receive petName, sex, communityname and communityId, which MainActivity shows
		// after it resumes.
		assertEquals("张三丰", prefs().getString("petName", ""));
		assertEquals("1", prefs().getString("sex", ""));
		assertEquals("望京花园", prefs().getString("communityname", ""));
		assertEquals("2", prefs().getString("communityId", ""));

		// After a pause and resume, the My tab shows the new name and community.
		main.pause().resume();
		assertEquals("张三丰", ((TextView) main.get().findViewById(R.id.petNametext)).getText().toString());
		assertEquals("望京花园", ((TextView) main.get().findViewById(R.id.communitynametext)).getText().toString());
		// With a nickname and community set, the post entry opens NeighborsPostMessageActivity.
		click(main.get(), R.id.btn_conversation);
		click(main.get(), R.id.post);
		assertEquals(NeighborsPostMessageActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());
	}
}
