/*
 * Covers the address editor, opened from the address list either to add or to edit. For a new
 * address the area comes back from the community-binding screen as a result and is joined with the
 * detail text into the listed address. The list is built with an ActivityController so it can be
 * paused and resumed to reload after a save. The third test walks the validation messages in the
 * order the save checks them and confirms nothing is stored.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Add or edit a delivery address, the area picked on the community screen. */
public class MyAddAddressActivityTest extends AppTestSupport {

	/**
	 * Waits for both an adapter and at least one laid-out child, so getChildAt on the returned
	 * list works at once.
	 */
	private static ListView loaded(android.app.Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	private static void type(MyAddAddressActivity add, String name, String phone, String address) {
		((EditText) add.findViewById(R.id.edituser)).setText(name);
		((EditText) add.findViewById(R.id.editphone)).setText(phone);
		((EditText) add.findViewById(R.id.editaddress)).setText(address);
	}

	/**
	 * The controller, not just the activity, is returned so a test can pause and resume the list
	 * later.
	 */
	private static ActivityController<MyCollectAddressActivity> addressList() {
		loggedInOwner();
		return Robolectric.buildActivity(MyCollectAddressActivity.class).setup();
	}

	@Test
	public void newAddressWithPickedAreaIsSavedAndListed() {
		ActivityController<MyCollectAddressActivity> list = addressList();
		loaded(list.get(), R.id.listpost);
		click(list.get(), R.id.addadress);
		MyAddAddressActivity add = start(MyAddAddressActivity.class, nextStarted(list.get()));
		type(add, "王小红", "13800000009", "3号楼303");

		click(add, R.id.cityselect);
		Intent request = nextStarted(add);
		MyBindingHouseActivity area = start(MyBindingHouseActivity.class, request);
		ListView counties = loaded(area, R.id.listcommunity1);
		// Position 1 is 东城区; its first community makes the area text 北京市东城区东华小区.
		counties.performItemClick(counties.getChildAt(1), 1, 1);
		ListView communities = loaded(area, R.id.hometext1);
		communities.performItemClick(communities.getChildAt(0), 0, 0);
		// The binding screen's result code and intent are handed to the editor by hand, acting as
		// the system's result delivery.
		shadowOf(add).receiveResult(request, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("北京市东城区东华小区", ((TextView) add.findViewById(R.id.select)).getText().toString());

		// Clicking the default toggle is what stores isDefault as "1".
		click(add, R.id.addressimage);
		click(add, R.id.btnsave);
		assertEquals("保存成功", toast());
		assertTrue(add.isFinishing());
		// Three addresses are seeded, so the new one lands at index 3.
		JSONObject saved = server.db().getJSONArray("addresses").getJSONObject(3);
		assertEquals("1", saved.getString("userId"));
		assertEquals("1", saved.getString("isDefault"));

		// Pausing and resuming makes the list reload, so the new address appears without starting
		// a new list screen.
		list.pause().resume();
		ListView rows = (ListView) list.get().findViewById(R.id.listpost);
		waitUntil(() -> rows.getChildCount() == 3);
		// The area and the detail text are joined into one line, and the new default address is
		// listed first.
		assertEquals("北京市东城区东华小区3号楼303",
				((EditText) rows.getChildAt(0).findViewById(R.id.editaddress)).getText().toString());
	}

	@Test
	public void editingTheDefaultAddressKeepsItDefault() {
		ActivityController<MyCollectAddressActivity> list = addressList();
		ListView rows = loaded(list.get(), R.id.listpost);
		// performClick returns true only when a click listener is set, so this also proves the
		// row's edit button is wired.
		assertTrue(rows.getChildAt(0).findViewById(R.id.iamge2).performClick());
		MyAddAddressActivity edit = start(MyAddAddressActivity.class, nextStarted(list.get()));
		assertEquals("北京市朝阳区富贵园", ((TextView) edit.findViewById(R.id.select)).getText().toString());
		((EditText) edit.findViewById(R.id.edituser)).setText("王大伟");
		click(edit, R.id.btnsave);
		assertEquals("保存成功", toast());
		JSONObject saved = server.db().getJSONArray("addresses").getJSONObject(0);
		assertEquals("王大伟", saved.getString("contactName"));
		assertEquals("1号楼101", saved.getString("address"));
		assertEquals("1", saved.getString("isDefault"));
		// The edit updated the existing record in place; no fourth address was added.
		assertEquals(3, server.db().getJSONArray("addresses").size());
	}

	@Test
	public void emptyFieldsBadPhoneAndNoAreaAreRefused() {
		loggedInOwner();
		MyAddAddressActivity add = start(MyAddAddressActivity.class);
		// Each row holds name, phone, detail and the expected toast. Each row fixes the field the
		// row before it spoiled. The ten-digit phone fails the format check. The last row is valid
		// except that no area has been picked.
		String[][] cases = { { "", "13800000009", "3号楼303", "请输入姓名" }, { "王小红", "", "3号楼303", "请输入电话号码" },
				{ "王小红", "13800000009", "", "请输入详细地址" }, { "王小红", "1380000000", "3号楼303", "请输入正确的手机号" },
				{ "王小红", "13800000009", "3号楼303", "请选择城市区域" } };
		for (String[] c : cases) {
			type(add, c[0], c[1], c[2]);
			click(add, R.id.btnsave);
			assertEquals(c[3], toast());
		}
		// The editor stays open after every refusal, and the seeded count of three is unchanged.
		assertFalse(add.isFinishing());
		assertEquals(3, server.db().getJSONArray("addresses").size());
	}
}
