package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** The tab host; the home page and the data of the other two tabs. */
public class MainActivityTest extends AppTestSupport {

	/**
	 * Button ids in tab order (Home, Neighbours, My); TABS[i] pairs with CONTENT[i].
	 */
	private static final int[] TABS = { R.id.btn_conversation1, R.id.btn_conversation, R.id.btn_address_list };
	/** A view of each tab's fragment: Home, Neighbours, My. */
	private static final int[] CONTENT = { R.id.viewPager, R.id.neighborsgridview, R.id.members };

	/** Only tab {@code index} (0-2) is selected and only its fragment is on screen. */
	private static void assertTab(MainActivity main, int index) {
		// A fragment that has not been added yet has no view, so findViewById returns null and the
		// tab counts as not shown.
		for (int i = 0; i < 3; i++) {
			assertEquals("tab " + i, i == index, main.findViewById(TABS[i]).isSelected());
			View content = main.findViewById(CONTENT[i]); // a tab's fragment is added when first shown
			assertEquals("fragment " + i, i == index, content != null && content.isShown());
		}
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsFollowTheButtonsAndFragid() {
		bound();
		MainActivity main = start(MainActivity.class);
		assertEquals("首页", ((Button) main.findViewById(TABS[0])).getText().toString());
		assertEquals("邻里圈", ((Button) main.findViewById(TABS[1])).getText().toString());
		assertEquals("我的", ((Button) main.findViewById(TABS[2])).getText().toString());
		assertTab(main, 0);
		click(main, R.id.btn_conversation);
		assertTab(main, 1);
		click(main, R.id.btn_address_list);
		assertTab(main, 2);
		click(main, R.id.btn_conversation1);
		assertTab(main, 0);

		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
		// fragid counts from 1: 3 opens My (index 2), then 2 opens Neighbours and 1 opens Home, as
		// checked below.
		ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class,
				new Intent(intent).putExtra("fragid", 3)).setup();
		assertTab(other.get(), 2);
		// A new intent sent to the running activity must switch tabs too, not only the intent
		// given at creation.
		other.newIntent(new Intent(intent).putExtra("fragid", 2));
		assertTab(other.get(), 1);
		other.newIntent(new Intent(intent).putExtra("fragid", 1));
		assertTab(other.get(), 0);
	}

	@Test
	public void homeShowsCommunityAdsBulletinAndTiles() {
		bound();
		MainActivity main = start(MainActivity.class);
		GridView bottom = (GridView) main.findViewById(R.id.gridview);
		// The adapter is set only once the ads reply has been handled, so this is the wait for the
		// network.
		waitUntil(() -> bottom.getAdapter() != null);
		assertEquals(4, bottom.getAdapter().getCount());
		assertEquals("富贵园", text(main, R.id.addressspinner));
		assertEquals("小区公告", text(main, R.id.noticetext));
		assertEquals("公共报修 缴费通知 投诉建议 联系物业 家政服务 家电维修 室内装修 房屋租赁",
				String.join(" ", text(main, R.id.tv_tour), text(main, R.id.tv_market), text(main, R.id.tv_convenience),
						text(main, R.id.tv_phone), text(main, R.id.tv_tour1), text(main, R.id.tv_market1),
						text(main, R.id.tv_convenience1), text(main, R.id.tv_phone1)));
		for (int tile : new int[] { R.id.rl_repair, R.id.rl_pay, R.id.rl_suggestions, R.id.rl_phone, R.id.rl_service,
				R.id.rl_homerepair, R.id.rl_indoor, R.id.rl_houserent }) {
			assertTrue(main.findViewById(tile).isShown());
		}

		// the carousel: four ad pages, the dot of the shown ad lit, and it moves on by itself
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(4, MainFragment.listadvertisement.size());
		int[] dots = { R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4 };
		int first = pager.getCurrentItem();
		for (int i = 0; i < 4; i++) {
			// The pager's item index can run past the ad count, so the lit dot is the item mod 4.
			// For example, item 5 lights dot 1 (the second dot).
			assertEquals("dot " + i, i == first % 4, main.findViewById(dots[i]).isSelected());
		}
		// Four seconds of app time allow one automatic step; the check below needs exactly one, so
		// item 5 becomes 6 and dot 2 lights.
		pass(Duration.ofSeconds(4));
		int next = pager.getCurrentItem();
		assertEquals("one page on, not one per ad", first + 1, next);
		for (int i = 0; i < 4; i++) {
			assertEquals("dot " + i, i == next % 4, main.findViewById(dots[i]).isSelected());
		}

		click(main, R.id.noticetext);
		assertEquals(MainCommunityBulletinActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void homeLeftBeforeItsAdsArriveStaysUp() {
		bound();
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
		synchronized (server) { // the stand-in answers under this lock: the ads come after the user has left
			// Setup, pause, stop and destroy all happen while the lock is held. The destroyed
			// instance's ads request is still unanswered when it is torn down.
			Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy();
		}
		MainActivity main = start(MainActivity.class); // and comes back
		GridView bottom = (GridView) main.findViewById(R.id.gridview);
		// The second instance must still get its ads, even though the first instance's reply
		// arrives after that instance was destroyed.
		waitUntil(() -> bottom.getAdapter() != null);
		assertEquals(4, bottom.getAdapter().getCount());
	}

	@Test
	public void neighboursAndMyTabsShowTheirData() {
		// The My tab's points and names belong to the logged-in user, so this test needs the
		// owner's prefs and not just a bound community.
		loggedInOwner();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_conversation);
		GridView types = (GridView) main.findViewById(R.id.neighborsgridview);
		// Waits for the full count of six, so the names below come from the loaded types.
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 6);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			// getView with a null convertView builds a fresh row, so rows can be read whether or
			// not the grid has laid them out.
			names.append(((TextView) types.getAdapter().getView(i, null, types).findViewById(R.id.text)).getText()).append(' ');
		}
		assertEquals("全部 二手闲置 邻里互助 活动召集 宠物之家 家长里短 ", names.toString());
		// Searched under R.id.viewpager, an id separate from the home carousel's R.id.viewPager,
		// so the list found is the one in the neighbours tab.
		ListView posts = (ListView) main.findViewById(R.id.viewpager).findViewById(R.id.listpost);
		waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 10);
		assertEquals("有没有人一起拼车上班？去国贸方向",
				((TextView) posts.getAdapter().getView(0, null, posts).findViewById(R.id.textdetail)).getText().toString());

		click(main, R.id.btn_address_list);
		// Waiting for the exact value 200 is the sign that the user's reply has been handled
		// before the name fields are read.
		waitUntil(() -> text(main, R.id.points).equals("200"));
		assertEquals("小王", text(main, R.id.petNametext));
		assertEquals("富贵园", text(main, R.id.communitynametext));
	}
}
