/*
 * Files a repair through the public-service form, then checks the records list reached from the my
 * tab, the details each row opens, the group labels on recycled rows and the empty state for a
 * user with no repairs. The row helpers render one adapter position as a single string of label,
 * colon and content, so one assertion covers both parts. The open helper taps a row, checks the
 * extra it sends and waits for the details to load. Later tests edit the repairs array from
 * server.db() in place and then start a fresh records screen to read it.
 */
package com.dorretra.activity;

import static com.dorretra.activity.MainPublicServiceActivityTest.takePicture;
import static com.dorretra.activity.MainPublicServiceActivityTest.text;
import static com.dorretra.activity.MainPublicServiceActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONArray;
import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Repair records and one repair's progress and replies. */
public class MyRepairRecordsActivityTest extends AppTestSupport {

	/**
	 * mDataList is static on the form class and outlives a single test, so clearing it both before
	 * and after each test keeps entries added in one test out of the next.
	 */
	@Before
	@After
	public void clearPictures() {
		MainPublicServiceActivity.mDataList.clear();
	}

	/** The group label and description a row shows. */
	private static String row(ListView list, int position) {
		return row(list, position, null);
	}

	/** The same, bound on a row the list recycles. */
	private static String row(ListView list, int position, View recycled) {
		// A non-null recycled view reproduces a scrolled list, where the adapter must reset the
		// label visibility it set for the view's earlier position.
		View row = list.getAdapter().getView(position, recycled, list);
		// A hidden label adds nothing, so a row that is not first in its group reads as content
		// alone; position 1 below, for example, yields just 3号楼电梯有异响.
		String label = row.findViewById(R.id.textdetail).getVisibility() == View.VISIBLE
				? text(row, R.id.textdetail) + ":" : "";
		return label + text(row, R.id.textcontent);
	}

	/** Taps a row of the records and opens the details screen it starts. */
	private static MyRepairDetailsActivity open(MyRepairRecordsActivity records, ListView list, int position) {
		// The adapter's view for the position is passed because the row need not be on screen;
		// position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = nextStarted(records);
		// The details intent must carry the user id as the string "1", not as an int extra.
		assertEquals("1", intent.getStringExtra("userId"));
		MyRepairDetailsActivity details = start(MyRepairDetailsActivity.class, intent);
		// The details bind after their reply arrives; an empty repairtext means nothing has been
		// bound yet.
		waitUntil(() -> !text(details, R.id.repairtext).isEmpty());
		return details;
	}

	@Test
	public void recordsFromTheMyTabShowTheNewRepairAndEachRepairsProgress() throws Exception {
		loggedInOwner();
		MainPublicServiceActivity form = start(MainPublicServiceActivity.class);
		takePicture(form);
		type(form, R.id.editcontent, "2号楼楼道灯不亮");
		click(form, R.id.submit);
		assertEquals("成功", toast());

		// The fragid extra selects the tab MainActivity opens on; 3 is the one holding the repair
		// button clicked next.
		Intent my = new Intent().putExtra("fragid", 3);
		MainActivity main = start(MainActivity.class, my);
		click(main, R.id.repair);
		MyRepairRecordsActivity records = start(MyRepairRecordsActivity.class, nextStarted(main));
		assertEquals("报修记录", text(records, R.id.title));
		ListView list = (ListView) records.findViewById(R.id.nodeal);
		waitUntil(() -> list.getAdapter() != null);
		// Four rows, the new repair plus three already stored, ordered by group: rows 0 and 1
		// share the unhandled group, so only row 0 carries its label, while rows 2 and 3 each
		// start a group of their own.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("未处理:2号楼楼道灯不亮", row(list, 0));
		assertEquals("3号楼电梯有异响", row(list, 1));
		assertEquals("处理中:小区东门路灯不亮", row(list, 2));
		assertEquals("已处理:楼道水管漏水", row(list, 3));
		assertEquals(View.GONE, records.findViewById(R.id.imgnodata).getVisibility());

		// The new repair is still unhandled, so only the first progress circle is selected and it
		// has no replies yet.
		MyRepairDetailsActivity fresh = open(records, list, 0);
		assertEquals("报修未完成", text(fresh, R.id.repairtext));
		assertEquals("王小明", text(fresh, R.id.textname));
		assertEquals("2号楼楼道灯不亮", text(fresh, R.id.textcontent));
		assertEquals("富贵园", text(fresh, R.id.textcommunity));
		assertTrue(fresh.findViewById(R.id.circle1).isSelected());
		assertFalse(fresh.findViewById(R.id.circle2).isSelected());
		assertEquals(0, ((ListView) fresh.findViewById(R.id.listview)).getAdapter().getCount());

		// Row 3 is handled, so the third circle is selected and its two replies are listed, the
		// second being the final one.
		MyRepairDetailsActivity done = open(records, list, 3);
		assertEquals("报修已完成", text(done, R.id.repairtext));
		assertTrue(done.findViewById(R.id.circle3).isSelected());
		ListView replies = (ListView) done.findViewById(R.id.listview);
		assertEquals(2, replies.getAdapter().getCount());
		assertEquals("水管已更换，维修完成", text(replies.getAdapter().getView(1, null, replies), R.id.reply));
	}

	/**
	 * A fresh records screen is started each time, so edits made to the server data before the
	 * call are what it loads.
	 */
	private static ListView records() {
		ListView list = (ListView) start(MyRepairRecordsActivity.class).findViewById(R.id.nodeal);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void eachGroupsFirstRowShowsItsLabelOnARecycledRow() {
		loggedInOwner();
		// With the second stored repair at status 2, position 1 opens the handled group; it is
		// bound onto the view made for position 2, whose label state belongs to another row, and
		// must still show its own label.
		JSONArray rows = server.db().getJSONArray("repairs");
		rows.getJSONObject(1).put("status", "2");
		ListView list = records();
		assertEquals("已处理:小区东门路灯不亮", row(list, 1, list.getAdapter().getView(2, null, list)));
		// With every status set to 1 all rows form one in-progress group, so only position 0 shows
		// a label; binding it onto position 1's label-less view checks that the label is turned
		// back on.
		for (int i = 0; i < rows.size(); i++) {
			rows.getJSONObject(i).put("status", "1");
		}
		ListView all = records();
		assertEquals("处理中:3号楼电梯有异响", row(all, 0, all.getAdapter().getView(1, null, all)));
	}

	@Test
	public void userWithoutRepairsSeesNoData() {
		loggedInOwner();
		// The stored userid is switched to 3 after login, so the records request is made for a
		// user with no repairs in the data.
		prefs().edit().putString("userid", "3").commit();
		MyRepairRecordsActivity records = start(MyRepairRecordsActivity.class);
		ListView list = (ListView) records.findViewById(R.id.nodeal);
		waitUntil(() -> list.getAdapter() != null);
		// An empty adapter must show both the no-data image and the no-data text.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, records.findViewById(R.id.imgnodata).getVisibility());
		assertEquals(View.VISIBLE, records.findViewById(R.id.textnodata).getVisibility());
	}
}
