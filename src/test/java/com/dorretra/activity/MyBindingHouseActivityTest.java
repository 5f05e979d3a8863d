package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Bind a community. */
public class MyBindingHouseActivityTest extends AppTestSupport {

	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.hometext2)).getText().toString();
	}

	/** Taps a row of the list. */
	private static void pick(ListView list, int position) {
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the confirm dialog. */
	private static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Beijing's counties, then 东城区 (the second county): its one community is shown and bound. */
	@Test
	public void bindsTheCommunityPickedInTheChosenCounty() {
		MyBindingHouseActivity binding = start(MyBindingHouseActivity.class);
		ListView counties = (ListView) binding.findViewById(R.id.listcommunity1);
		ListView communities = (ListView) binding.findViewById(R.id.hometext1);
		waitUntil(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 3);
		assertEquals("朝阳区", row(counties, 0));
		assertEquals("东城区", row(counties, 1));
		assertEquals("海淀区", row(counties, 2));

		pick(counties, 1);
		assertEquals("东城区", ((TextView) binding.findViewById(R.id.textcommunity)).getText().toString());
		assertEquals(1, communities.getAdapter().getCount());
		assertEquals("东华小区", row(communities, 0));

		pick(communities, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("绑定成功", toast());
		assertEquals("3", prefs().getString("communityId", ""));
		assertEquals("东华小区", prefs().getString("communityname", ""));
		assertEquals("010-65003003", prefs().getString("propertyPhone", ""));
		assertEquals("北京市", prefs().getString("city", ""));
		Intent next = nextStarted(binding);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(binding.isFinishing());
	}

	/** 朝阳区 has two communities: the second row binds 望京花园, and a cancel binds nothing. */
	@Test
	public void cancelKeepsNothingAndTheSecondRowBindsItsCommunity() {
		MyBindingHouseActivity binding = start(MyBindingHouseActivity.class);
		ListView counties = (ListView) binding.findViewById(R.id.listcommunity1);
		ListView communities = (ListView) binding.findViewById(R.id.hometext1);
		waitUntil(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 3);
		pick(counties, 0);
		assertEquals(2, communities.getAdapter().getCount());
		assertEquals("望京花园", row(communities, 1));

		pick(communities, 1);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("已经取消", toast());
		assertEquals("", prefs().getString("communityId", ""));

		pick(communities, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("绑定成功", toast());
		assertEquals("2", prefs().getString("communityId", ""));
		assertEquals("望京花园", prefs().getString("communityname", ""));
	}

	/** Only Beijing: the city row just says so; a city without communities is told, its lists stay empty. */
	@Test
	public void otherCitiesAreNotServed() {
		MyBindingHouseActivity binding = start(MyBindingHouseActivity.class);
		ListView counties = (ListView) binding.findViewById(R.id.listcommunity1);
		waitUntil(() -> counties.getAdapter() != null);
		click(binding, R.id.rlcity);
		assertEquals("暂时只支持北京地区", toast());
		assertEquals("北京市", ((TextView) binding.findViewById(R.id.citytext)).getText().toString());

		// the code's one way to another city: a "city" result handed back to this screen
		binding.onActivityResult(1, 2, new Intent().putExtra("city", "上海市"));
		assertEquals("当前城市无小区", toast());
		assertEquals(0, counties.getAdapter().getCount());
	}
}
